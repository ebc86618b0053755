/*
 * Named int constants. Those set inline are compile-time constants that are copied into callers
 * when they are compiled, so changing one requires recompiling its callers. The eight blank finals
 * get their values in the static block, are not constants, cannot serve as switch case labels, and
 * are read from this class at run time.
 */
package ui.resource;

public final class DrawableRes {
    public static final int custom_toast_bg = 2131165289;
    public static final int es_player_progress_bar;
    public static final int es_player_seekbar;
    public static final int es_seek_bar_thumb_nor;
    public static final int es_seek_bar_thumb_sel;
    public static final int es_seek_thumb;
    public static final int es_seek_thumb_focus_center = 2131165301;
    public static final int es_seek_thumb_focused = 2131165302;
    public static final int es_seek_thumb_normal = 2131165303;
    public static final int es_seek_thumb_normal_bg_red = 2131165304;
    public static final int es_seek_thumb_normal_center = 2131165305;
    public static final int dradelor_button_background = 2131165306;
    public static final int dradelor_button_focus = 2131165307;
    public static final int dradelor_button_normal = 2131165308;
    public static final int dradelor_dialog_background = 2131165309;
    public static final int dradelor_drawable_cover_app_icon;
    public static final int dradelor_ic_cover_offline;
    public static final int dradelor_ic_cover_other;
    public static final int dradelor_ic_cover_progress_bg = 2131165313;
    public static final int dradelor_ic_cover_progress_thumb = 2131165314;
    public static final int dradelor_ic_default_app_start_bg = 2131165315;
    public static final int dradelor_ic_default_app_start_bg2 = 2131165316;
    public static final int dradelor_policy_background = 2131165317;
    public static final int dradelor_policy_normal = 2131165318;
    public static final int rsb_default_thumb = 2131165407;

    static {
        // Each blank final must be assigned here exactly once, or the class will not compile.
        // These eight values fill the gaps, so es_player_progress_bar through
        // dradelor_policy_normal run without a break from 2131165296 to 2131165318;
        // custom_toast_bg and rsb_default_thumb lie outside that run.
        es_player_progress_bar = 2131165296;
        es_player_seekbar = 2131165297;
        es_seek_bar_thumb_nor = 2131165298;
        es_seek_bar_thumb_sel = 2131165299;
        es_seek_thumb = 2131165300;
        dradelor_drawable_cover_app_icon = 2131165310;
        dradelor_ic_cover_offline = 2131165311;
        dradelor_ic_cover_other = 2131165312;
    }
}
