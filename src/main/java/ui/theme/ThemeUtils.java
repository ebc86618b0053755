/*
 * Resolves integer theme attributes through Material's attribute helpers and blends colours with
 * AndroidX ColorUtils. The plain form and the View-with-fallback form return the fallback when the
 * attribute does not resolve. The forms backed by resolveOrThrow throw instead. blendViewColors
 * chains a strict lookup of two colours into blendWithAlpha.
 */
package ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

public class ThemeUtils {
    public static int resolveThemeInt(Context context, int attr, int fallback) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        return value != null ? value.data : fallback;
    }

    public static int resolveNamedThemeInt(Context context, int attr, String componentName) {
        return MaterialAttributes.resolveOrThrow(context, attr, componentName);
    }

    public static int resolveViewThemeInt(View view, int attr) {
        return MaterialAttributes.resolveOrThrow(view, attr);
    }

    public static int resolveViewThemeIntOr(View view, int attr, int fallback) {
        return resolveThemeInt(view.getContext(), attr, fallback);
    }

    public static int overlayColor(int base, int overlay) {
        // compositeColors takes the foreground first, so overlay is drawn on top of base.
        return ColorUtils.compositeColors(overlay, base);
    }

    public static int blendWithAlpha(int base, int tint, float alphaMultiplier) {
        // Only the tint's alpha is scaled before it is composited over base: a fully opaque tint
        // with 0.5 gets alpha round(127.5) = 128.
        return overlayColor(base, ColorUtils.setAlphaComponent(tint, Math.round(Color.alpha(tint) * alphaMultiplier)));
    }

    public static int blendViewColors(View view, int baseAttr, int tintAttr, float alphaMultiplier) {
        return blendWithAlpha(
                resolveViewThemeInt(view, baseAttr),
                resolveViewThemeInt(view, tintAttr),
                alphaMultiplier);
    }
}
