package ui.theme;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import c0.a_2;
import t3.b_2;

public class ThemeUtils {
    public static int resolveThemeInt(Context context, int attr, int fallback) {
        TypedValue value = b_2.a(context, attr);
        return value != null ? value.data : fallback;
    }

    public static int resolveNamedThemeInt(Context context, int styleRes, String attrName) {
        return b_2.c(context, styleRes, attrName);
    }

    public static int resolveViewThemeInt(View view, int styleableRes) {
        return b_2.d(view, styleableRes);
    }

    public static int resolveViewThemeIntOr(View view, int attr, int fallback) {
        return resolveThemeInt(view.getContext(), attr, fallback);
    }

    public static int overlayColor(int base, int overlay) {
        return a_2.c(overlay, base);
    }

    public static int blendWithAlpha(int base, int tint, float alphaMultiplier) {
        return overlayColor(base, a_2.f(tint, Math.round(Color.alpha(tint) * alphaMultiplier)));
    }

    public static int blendViewColors(View view, int baseStyleableRes, int tintStyleableRes, float alphaMultiplier) {
        return blendWithAlpha(
                resolveViewThemeInt(view, baseStyleableRes),
                resolveViewThemeInt(view, tintStyleableRes),
                alphaMultiplier);
    }
}
