/*
 * Integer resource ids for dimension values, one per field, for use in Android resource lookups.
 * Fields given a value inline are compile-time constants that the compiler copies into the code
 * that uses them. The two fields assigned in the static block are read from this class at run
 * time.
 */
package unnamed;

public final class DimenIds {

    public static final int browser_actions_context_menu_max_width;

    public static final int browser_actions_context_menu_min_padding;

    /**
     * The compat_ ids form one consecutive run, 2131099738 to 2131099744, and the notification_
     * ids form another, 2131099855 to 2131099869; each value appears once.
     */
    public static final int compat_button_inset_horizontal_material = 2131099738;

    public static final int compat_button_inset_vertical_material = 2131099739;

    public static final int compat_button_padding_horizontal_material = 2131099740;

    public static final int compat_button_padding_vertical_material = 2131099741;

    public static final int compat_control_corner_material = 2131099742;

    public static final int compat_notification_large_icon_max_height = 2131099743;

    public static final int compat_notification_large_icon_max_width = 2131099744;

    public static final int notification_action_icon_size = 2131099855;

    public static final int notification_action_text_size = 2131099856;

    public static final int notification_big_circle_margin = 2131099857;

    public static final int notification_content_margin_start = 2131099858;

    public static final int notification_large_icon_height = 2131099859;

    public static final int notification_large_icon_width = 2131099860;

    public static final int notification_main_column_padding_top = 2131099861;

    public static final int notification_media_narrow_margin = 2131099862;

    public static final int notification_right_icon_size = 2131099863;

    public static final int notification_right_side_padding_top = 2131099864;

    public static final int notification_small_icon_background_padding = 2131099865;

    public static final int notification_small_icon_size_as_large = 2131099866;

    public static final int notification_subtext_size = 2131099867;

    public static final int notification_top_pad = 2131099868;

    public static final int notification_top_pad_large_text = 2131099869;

    static {
        // These two are assigned here rather than inline, so they cannot serve as switch case
        // labels or annotation values.
        browser_actions_context_menu_max_width = 2131099726;
        browser_actions_context_menu_min_padding = 2131099727;
    }
}
