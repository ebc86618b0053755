/*
 * Named int constants. Those assigned inline are compile-time constants, usable as switch case
 * labels and copied into callers when they are compiled, so changing one requires recompiling its
 * callers. The twenty blank finals, es_browser_nav_host through dradelor_dialog_title plus the
 * four utv icon views, get their values in the static block. They are not constants, cannot be
 * switch case labels, and are read from this class at run time.
 */
package ui.resource;

public final class ViewIdRes {
    public static final int alwaysHide = 2131230803;
    public static final int alwaysShow = 2131230804;
    public static final int alwaysShowAfterTouch = 2131230805;
    public static final int bottom = 2131230823;
    public static final int center = 2131230840;
    /**
     * Declared without a value; the static block below must assign each such field exactly once,
     * or the class fails to compile.
     */
    public static final int es_browser_nav_host;
    public static final int es_browser_root_view;
    public static final int es_browser_root_view_cover;
    public static final int dradelor_cover_app_icon;
    public static final int dradelor_cover_app_info_container;
    public static final int dradelor_cover_app_name;
    public static final int dradelor_cover_loading;
    public static final int dradelor_cover_tip;
    public static final int dradelor_cover_tip_img;
    public static final int dradelor_dialog_cancel;
    public static final int dradelor_dialog_container;
    public static final int dradelor_dialog_desc;
    public static final int dradelor_dialog_ok;
    public static final int dradelor_dialog_policy1;
    public static final int dradelor_dialog_policy2;
    public static final int dradelor_dialog_title;
    public static final int horizontal = 2131231000;
    public static final int left = 2131231030;
    public static final int number = 2131231136;
    public static final int other = 2131231140;
    public static final int range = 2131231176;
    public static final int right = 2131231180;
    public static final int showWhenTouch = 2131231222;
    public static final int single = 2131231224;
    public static final int top = 2131231323;
    /**
     * The four utv icon views are likewise blank finals set in the static block.
     */
    public static final int utvBottomIconView;
    public static final int utvLeftIconView;
    public static final int utvRightIconView;
    public static final int utvTopIconView;
    public static final int vertical = 2131231348;
    public static final int wrap_content = 2131231361;

    static {
        // es_browser_nav_host through dradelor_dialog_title take the consecutive values 2131230929 to
        // 2131230944.
        es_browser_nav_host = 2131230929;
        es_browser_root_view = 2131230930;
        es_browser_root_view_cover = 2131230931;
        dradelor_cover_app_icon = 2131230932;
        dradelor_cover_app_info_container = 2131230933;
        dradelor_cover_app_name = 2131230934;
        dradelor_cover_loading = 2131230935;
        dradelor_cover_tip = 2131230936;
        dradelor_cover_tip_img = 2131230937;
        dradelor_dialog_cancel = 2131230938;
        dradelor_dialog_container = 2131230939;
        dradelor_dialog_desc = 2131230940;
        dradelor_dialog_ok = 2131230941;
        dradelor_dialog_policy1 = 2131230942;
        dradelor_dialog_policy2 = 2131230943;
        dradelor_dialog_title = 2131230944;
        // The four utv icon views take 2131231344 to 2131231347 in bottom, left, right, top order,
        // directly below vertical at 2131231348.
        utvBottomIconView = 2131231344;
        utvLeftIconView = 2131231345;
        utvRightIconView = 2131231346;
        utvTopIconView = 2131231347;
    }
}
