#!/usr/bin/env bash
# Usage: aar-classes.sh AAR_DIR DEST_DIR
# Unzips the classes of every AAR in AAR_DIR (its classes.jar and any libs/*.jar) into DEST_DIR, which is
# emptied first. Needs bash and unzip.
set -euo pipefail
aar_dir=$1
dest=$2
rm -rf "$dest"
mkdir -p "$dest"
tmp=$(mktemp -d)
trap 'rm -rf "$tmp"' EXIT
shopt -s nullglob
count=0
for aar in "$aar_dir"/*.aar; do
  name=$(basename "$aar" .aar)
  for entry in $(unzip -Z1 "$aar" | grep -E '^(classes\.jar|libs/[^/]+\.jar)$' || true); do
    unzip -q -o "$aar" "$entry" -d "$tmp/$name"
    # -o: every jar has a META-INF/MANIFEST.MF; the classes themselves never collide.
    unzip -q -o "$tmp/$name/$entry" -d "$dest"
  done
  count=$((count + 1))
done
rm -f "$dest/META-INF/MANIFEST.MF"
echo "aar-classes: unpacked the classes of $count AARs into $dest"
