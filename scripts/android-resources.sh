#!/usr/bin/env bash
# Usage: android-resources.sh MANIFEST APP_RES_DIR AAR_DIR OUT_DIR GEN_DIR
#   MANIFEST     the app's AndroidManifest.xml
#   APP_RES_DIR  the app's res/ directory
#   AAR_DIR      directory holding the app's (main) AAR dependencies
#   OUT_DIR      work/output directory: OUT_DIR/aar/<name>/ (unpacked res, manifest, R.txt of each AAR)
#                and OUT_DIR/resources.ap_ (the compiled resources, what Robolectric loads)
#   GEN_DIR      where R.java files go: the app's package and every library package whose AAR has an R.txt
# Env: AAPT (default aapt), ANDROID_FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk).
# Needs bash, unzip, sed and aapt 1 (Debian: apt-get install aapt android-framework-res unzip).
set -euo pipefail
manifest=$1
app_res=$2
aar_dir=$3
out=$4
gen=$5
aapt=${AAPT:-aapt}
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$aapt" >/dev/null || { echo "android-resources: '$aapt' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework_res" ] || { echo "android-resources: $framework_res not found (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$out/aar" "$gen"
mkdir -p "$out/aar" "$gen"
shopt -s nullglob
res_args=()
packages=()
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$out/aar/$name
  mkdir -p "$dir"
  entries=$(unzip -Z1 "$aar" | grep -E '^(AndroidManifest\.xml|R\.txt|res/.+)$' || true)
  [ -n "$entries" ] && unzip -q -o "$aar" $entries -d "$dir"
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  # A library gets its own R class when its AAR declares symbols (non-empty R.txt), as the Android Gradle plugin does.
  if [ -s "$dir/R.txt" ]; then
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$package")
  fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
  extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

# aapt 1 gives the first -S directory precedence, so the app's res come first and override the libraries'.
"$aapt" package -f -m --auto-add-overlay \
  -I "$framework_res" \
  -M "$manifest" \
  -S "$app_res" "${res_args[@]}" \
  "${extra[@]}" \
  -J "$gen" \
  -F "$out/resources.ap_"
echo "android-resources: R for $(find "$gen" -name R.java | wc -l) packages; wrote $out/resources.ap_"
