/*
 * Static helpers: API-level checks, locale-aware in-place sorting of NamedItem lists by name,
 * picking a device-protected Context, building a resource URI, and starting a drawable animation.
 * The methods share no state beyond two Uri fields set once in the static block, and each object
 * argument is null-checked with Intrinsics first, failing with an exception on null.
 */
package xyz.meltavan.ultimatemusicpicker;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import java.text.Collator;
import java.util.Comparator;
import java.util.List;

import unnamed.ContextColorKt;
import kotlin.collections.CollectionsKt;
import unnamed.NamedItem;
import kotlin.jvm.internal.Intrinsics;

public final class MediaUtilsKt {
    /**
     * Both fields are filled from Uri.EMPTY in the static block, so the two getters return the
     * same value.
     */
    private static final Uri emptyUri;
    private static final Uri emptyUriAlt;

    public static final Uri getEmptyUri() {
        return emptyUri;
    }

    public static final Uri getEmptyUriAlt() {
        return emptyUriAlt;
    }

    public static final boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static final boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static final void sortWithCollator(List<NamedItem> items) {
        Intrinsics.checkParameterIsNotNull(items, "$this$sortWithCollator");
        // Collator.getInstance() follows the default locale at call time, so the order matches
        // that language's rules rather than raw char codes.
        final Collator collator = Collator.getInstance();
        CollectionsKt.sortWith(items, new Comparator<NamedItem>() {
            @Override
            public final int compare(NamedItem str1, NamedItem str2) {
                return collator.compare(str1.getName(), str2.getName());
            }
        });
    }

    public static final Context safeContext(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "$this$safeContext");
        boolean useDeviceProtected;
        // The SDK check comes first so isDeviceProtectedStorage, which needs API 24, is never
        // called on older devices; there, or when the context already uses device-protected
        // storage, the input is returned unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !context.isDeviceProtectedStorage()) {
            useDeviceProtected = true;
        } else {
            useDeviceProtected = false;
        }

        if (useDeviceProtected) {
            Context it = context;
            Context result;
            if (it != null) {
                Context deviceContext = ContextColorKt.getDeviceProtectedContext(it);
                // If no device-protected context is available the original context is kept, so the
                // method returns a non-null Context.
                if (deviceContext != null) {
                    result = deviceContext;
                } else {
                    result = it;
                }
            } else {
                result = null;
            }

            if (result != null) {
                context = result;
            }
        }

        return context;
    }

    public static final Uri getResourceUri(Context context, int resId) {
        Intrinsics.checkParameterIsNotNull(context, "$this$getResourceUri");
        Uri uri = (new Uri.Builder())
                .scheme("android.resource").authority(context.getPackageName()).path(String.valueOf(resId)).build();
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.Builder()\n    .schem\u2026.toString())\n    .build()");
        return uri;
    }

    public static final void startDrawableAnimation(ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "$this$startDrawableAnimation");
        Drawable drawable = imageView.getDrawable();
        // instanceof is false for a null drawable too, so an empty ImageView or a drawable that is
        // not Animatable makes this a no-op.
        if (!(drawable instanceof Animatable)) {
            drawable = null;
        }

        Animatable animatable = (Animatable) drawable;
        if (animatable != null) {
            animatable.start();
        }

    }

    static {
        Uri uri = Uri.EMPTY;
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.EMPTY");
        emptyUri = uri;
        uri = Uri.EMPTY;
        Intrinsics.checkExpressionValueIsNotNull(uri, "Uri.EMPTY");
        emptyUriAlt = uri;
    }
}
