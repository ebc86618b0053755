/*
 * Named int constants: the six es_cover_tip values are set in the static block and are not
 * compile-time constants, while the rest are set inline and are copied into callers when they are
 * compiled, so changing one of those requires recompiling its callers.
 */
package ui.resource;

public final class StringRes {
    public static final int es_app_loading = 2131755072;
    public static final int es_cover_tip_download_err;
    public static final int es_cover_tip_load_server_err;
    public static final int es_cover_tip_load_too_long;
    public static final int es_cover_tip_offline;
    public static final int es_cover_tip_start_err;
    public static final int es_cover_tip_start_unknown;
    public static final int es_policy_dialog_btn_cancel = 2131755080;
    public static final int es_policy_dialog_btn_ok = 2131755081;
    public static final int es_policy_dialog_desc = 2131755082;
    public static final int es_policy_dialog_href1 = 2131755083;
    public static final int es_policy_dialog_href2 = 2131755084;
    public static final int es_policy_dialog_title = 2131755085;

    static {
        // The six tips take 2131755073 to 2131755078, directly after es_app_loading at 2131755072;
        // the policy dialog constants start at 2131755080.
        es_cover_tip_download_err = 2131755073;
        es_cover_tip_load_server_err = 2131755074;
        es_cover_tip_load_too_long = 2131755075;
        es_cover_tip_offline = 2131755076;
        es_cover_tip_start_err = 2131755077;
        es_cover_tip_start_unknown = 2131755078;
    }
}
