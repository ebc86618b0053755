package com.google.android.material.resources;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

/**
 * Stand-in for Material Components' MaterialAttributes, the three members the app calls. The
 * served Material AAR can't be used here: its POM names its androidx dependencies without their
 * AAR type, so Maven can't resolve them for this build.
 */
public final class MaterialAttributes {
    private MaterialAttributes() {
    }

    /** The theme's value of attr, or null where the theme doesn't set it. */
    public static TypedValue resolve(Context context, int attr) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value : null;
    }

    public static int resolveOrThrow(Context context, int attr, String componentName) {
        TypedValue value = resolve(context, attr);
        if (value == null) {
            throw new IllegalArgumentException(componentName + " requires a value for the "
                    + context.getResources().getResourceName(attr) + " attribute to be set in your app theme.");
        }
        return value.data;
    }

    public static int resolveOrThrow(View view, int attr) {
        return resolveOrThrow(view.getContext(), attr, view.getClass().getCanonicalName());
    }
}
