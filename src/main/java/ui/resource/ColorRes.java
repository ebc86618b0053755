/*
 * Named int constants: four are set inline and are compile-time constants, while two are set in
 * the static block and are read at run time.
 */
package ui.resource;

public final class ColorRes {
    public static final int color_es_default_bg;
    public static final int dradelor_button_text = 2131034238;
    public static final int rsbColorSeekBarDefault;
    public static final int rsbColorThumbBorder = 2131034370;
    public static final int rsbColorThumbDefault = 2131034371;
    public static final int rsbColorThumbPressed = 2131034372;

    static {
        color_es_default_bg = 2131034176;
        // 2131034369 directly precedes the three rsbColorThumb values, 2131034370 to 2131034372.
        rsbColorSeekBarDefault = 2131034369;
    }
}
