/*
 * Holds public int constants keyed by name, each fixed once when the class initializes. Most are
 * assigned at their declaration; two are declared blank and assigned in the static initializer
 * instead.
 */
package ro.gallabex.accessbox;

public final class ResourceIds {
    public static final int abc_action_bar_home_description = 2131165185;
    public static final int abc_action_bar_home_description_format = 2131165247;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165248;
    public static final int abc_action_bar_up_description = 2131165186;
    public static final int abc_action_menu_overflow_description = 2131165187;
    public static final int abc_action_mode_done = 2131165188;
    public static final int abc_activity_chooser_view_see_all = 2131165189;
    public static final int abc_activitychooserview_choose_application = 2131165190;
    public static final int abc_search_hint = 2131165249;
    public static final int abc_searchview_description_clear = 2131165191;
    public static final int abc_searchview_description_query = 2131165192;
    public static final int abc_searchview_description_search = 2131165193;
    public static final int abc_searchview_description_submit = 2131165194;
    public static final int abc_searchview_description_voice = 2131165195;
    public static final int abc_shareactionprovider_share_with = 2131165196;
    public static final int abc_shareactionprovider_share_with_application = 2131165197;
    public static final int abc_toolbar_collapse_description = 2131165250;
    public static final int app_name = 2131165265;
    /**
     * Because this field and the next are assigned in the static block rather than with a constant
     * expression, they are not compile-time constants. Readers load them at run time instead of
     * having the number copied into their own bytecode, and they cannot serve as switch case
     * labels.
     */
    public static final int high_accuracy_location_disabled_info;
    public static final int high_accuracy_location_disabled_title;
    public static final int status_bar_notification_info_overflow = 2131165388;

    static {
        high_accuracy_location_disabled_info = 2131165339;
        high_accuracy_location_disabled_title = 2131165340;
    }
}
