/*
 * Six named int constants, all assigned in the static block, so none of them is a compile-time
 * constant and each is read from this class at run time.
 */
package ui.resource;

public final class LayoutRes {
    public static final int dradelor_browser_root;
    public static final int dradelor_browser_root_cover;
    public static final int dradelor_cover;
    public static final int dradelor_cover_splash_1;
    public static final int dradelor_view_policy_dialog;
    public static final int utils_toast_view;

    static {
        // The first five take the consecutive values 2131427387 to 2131427391; utils_toast_view
        // stands apart at 2131427478.
        dradelor_browser_root = 2131427387;
        dradelor_browser_root_cover = 2131427388;
        dradelor_cover = 2131427389;
        dradelor_cover_splash_1 = 2131427390;
        dradelor_view_policy_dialog = 2131427391;
        utils_toast_view = 2131427478;
    }
}
