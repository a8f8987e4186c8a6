/*
 * Holds 117 public static final int constants with literal values, so each is a compile-time
 * constant that javac copies into the classes that read it. Names are sorted by character code and
 * values strictly increase down the list, so no two names share a value. The class has no methods
 * or state; a changed value reaches a caller only after that caller is recompiled.
 */
package xyz.meltavan.ultimatemusicpicker;

public final class ViewIds {
    /**
     * This value is the smallest in the class and the one on wrap_content the largest, so all
     * values lie in a span of 297 consecutive ints, of which 117 are used.
     */
    public static final int action_bar = 2131296296;
    public static final int action_bar_activity_content = 2131296297;
    public static final int action_bar_container = 2131296298;
    public static final int action_bar_root = 2131296299;
    public static final int action_bar_spinner = 2131296300;
    public static final int action_bar_subtitle = 2131296301;
    public static final int action_bar_title = 2131296302;
    public static final int action_container = 2131296303;
    public static final int action_context_bar = 2131296304;
    public static final int action_divider = 2131296305;
    public static final int action_image = 2131296306;
    public static final int action_menu_divider = 2131296307;
    public static final int action_menu_presenter = 2131296308;
    public static final int action_mode_bar = 2131296309;
    public static final int action_mode_bar_stub = 2131296310;
    public static final int action_mode_close_button = 2131296311;
    public static final int action_text = 2131296312;
    public static final int actions = 2131296313;
    public static final int activity_chooser_view_content = 2131296314;
    /**
     * Values are not consecutive: add is 2 above activity_chooser_view_content, so code must never
     * derive one constant from another by adding 1.
     */
    public static final int add = 2131296316;
    public static final int alertTitle = 2131296317;
    public static final int async = 2131296321;
    public static final int blocking = 2131296325;
    public static final int bottom = 2131296326;
    /**
     * btnRingtoneCancel and btnRingtoneSelect differ by one; because all values are distinct
     * constants, any of them can serve as a switch case label, and a renumbering that made two
     * equal would stop such a switch from compiling.
     */
    public static final int btnRingtoneCancel = 2131296332;
    public static final int btnRingtoneSelect = 2131296333;
    public static final int buttonPanel = 2131296343;
    public static final int checkbox = 2131296352;
    public static final int chronometer = 2131296354;
    public static final int content = 2131296359;
    public static final int contentPanel = 2131296360;
    public static final int custom = 2131296362;
    public static final int customPanel = 2131296363;
    public static final int decor_content_parent = 2131296365;
    public static final int default_activity_button = 2131296366;
    public static final int edit_query = 2131296382;
    public static final int end = 2131296383;
    public static final int expand_activities_button = 2131296394;
    public static final int expanded_menu = 2131296395;
    public static final int forever = 2131296402;
    public static final int group_divider = 2131296407;
    public static final int home = 2131296409;
    public static final int icon = 2131296411;
    public static final int icon_group = 2131296412;
    public static final int image = 2131296414;
    public static final int imageSelected = 2131296415;
    public static final int imageSound = 2131296416;
    public static final int info = 2131296417;
    public static final int italic = 2131296419;
    public static final int item_touch_helper_previous_elevation = 2131296420;
    public static final int layoutDialogMusicPicker = 2131296428;
    public static final int layoutMainRoot = 2131296429;
    public static final int layoutMusicPicker = 2131296430;
    public static final int left = 2131296433;
    public static final int line1 = 2131296434;
    public static final int line3 = 2131296435;
    public static final int list = 2131296436;
    /**
     * listMode sorts before list_item because uppercase M has a lower character code than the
     * underscore, which is why mixed-case and underscore names interleave this way.
     */
    public static final int listMode = 2131296437;
    public static final int list_item = 2131296438;
    public static final int message = 2131296443;
    public static final int multiply = 2131296448;
    public static final int none = 2131296456;
    public static final int normal = 2131296457;
    public static final int notification_background = 2131296458;
    public static final int notification_main_column = 2131296459;
    public static final int notification_main_column_container = 2131296460;
    public static final int parentPanel = 2131296467;
    public static final int progress_circular = 2131296473;
    public static final int progress_horizontal = 2131296474;
    public static final int radio = 2131296476;
    public static final int right = 2131296477;
    public static final int right_icon = 2131296478;
    public static final int right_side = 2131296479;
    /**
     * The value jumps by 11 here, from 2131296479 to 2131296490, another gap showing the values
     * are ordered but not dense.
     */
    public static final int screen = 2131296490;
    public static final int scrollIndicatorDown = 2131296492;
    public static final int scrollIndicatorUp = 2131296493;
    public static final int scrollView = 2131296494;
    /**
     * The ten search_ entries take consecutive values 2131296496 to 2131296505, and
     * select_dialog_listview continues the run at 2131296506.
     */
    public static final int search_badge = 2131296496;
    public static final int search_bar = 2131296497;
    public static final int search_button = 2131296498;
    public static final int search_close_btn = 2131296499;
    public static final int search_edit_frame = 2131296500;
    public static final int search_go_btn = 2131296501;
    public static final int search_mag_icon = 2131296502;
    public static final int search_plate = 2131296503;
    public static final int search_src_text = 2131296504;
    public static final int search_voice_btn = 2131296505;
    public static final int select_dialog_listview = 2131296506;
    public static final int shortcut = 2131296508;
    public static final int spacer = 2131296517;
    public static final int split_action_bar = 2131296518;
    public static final int src_atop = 2131296521;
    public static final int src_in = 2131296522;
    public static final int src_over = 2131296523;
    public static final int start = 2131296525;
    public static final int submenuarrow = 2131296528;
    public static final int submit_area = 2131296529;
    public static final int tabMode = 2131296531;
    public static final int tag_transition_group = 2131296537;
    public static final int tag_unhandled_key_event_manager = 2131296538;
    public static final int tag_unhandled_key_listeners = 2131296539;
    public static final int text = 2131296540;
    public static final int text2 = 2131296541;
    /**
     * textItemHeader follows text2 because the digit 2 sorts before any uppercase letter.
     */
    public static final int textItemHeader = 2131296542;
    public static final int textMusicHeader = 2131296543;
    public static final int textSoundName = 2131296544;
    public static final int textSpacerNoButtons = 2131296545;
    public static final int textSpacerNoTitle = 2131296546;
    public static final int time = 2131296552;
    public static final int title = 2131296554;
    /**
     * titleDividerNoCustom precedes title_template for the same reason as listMode: an uppercase
     * letter sorts before the underscore.
     */
    public static final int titleDividerNoCustom = 2131296555;
    public static final int title_template = 2131296556;
    public static final int top = 2131296558;
    public static final int topPanel = 2131296559;
    /**
     * uniform is 24 above topPanel, the widest gap in the list, before the last three entries.
     */
    public static final int uniform = 2131296583;
    public static final int up = 2131296585;
    /**
     * wrap_content holds the largest value, 2131296592; a new constant placed after it in name
     * order needs a higher value to keep values ascending with names.
     */
    public static final int wrap_content = 2131296592;
}
