/*
 * Holds a flat table of named int constants whose values all share the high 16 bits 0x7f08 and
 * differ only in the low bits. Most fields are compile-time constants initialised where they are
 * declared. Two, ic_notification and ic_warning, are blank finals set by the static initializer at
 * the end, which changes how the compiler and class loading treat them. Taken in declaration
 * order, and counting those two at their assigned values, the values strictly increase, so no two
 * names share a value. There are no methods and no instance state, so callers use it only by
 * reading its static fields.
 */
package com.synetec.libplugins;

/**
 * Being final with no declared constructor, it gets an implicit default constructor and cannot be
 * subclassed. An instance would hold nothing, because every field is static.
 */
public final class R$drawable {
    /**
     * From here through abc_vector_test the values run consecutively from 0x7f08000e to
     * 0x7f080063, one per line, with no gap. The run starts at 0x0e in the low bits, so 0x7f080000
     * to 0x7f08000d have no name in this class.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08000e;
    public static final int abc_action_bar_item_background_material = 0x7f08000f;
    public static final int abc_btn_borderless_material = 0x7f080010;
    public static final int abc_btn_check_material = 0x7f080011;
    public static final int abc_btn_check_material_anim = 0x7f080012;
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080013;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080014;
    public static final int abc_btn_colored_material = 0x7f080015;
    public static final int abc_btn_default_mtrl_shape = 0x7f080016;
    public static final int abc_btn_radio_material = 0x7f080017;
    public static final int abc_btn_radio_material_anim = 0x7f080018;
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080019;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f08001a;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f08001b;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08001c;
    public static final int abc_cab_background_internal_bg = 0x7f08001d;
    public static final int abc_cab_background_top_material = 0x7f08001e;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08001f;
    public static final int abc_control_background_material = 0x7f080020;
    public static final int abc_dialog_material_background = 0x7f080021;
    public static final int abc_edit_text_material = 0x7f080022;
    public static final int abc_ic_ab_back_material = 0x7f080023;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080024;
    public static final int abc_ic_clear_material = 0x7f080025;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080026;
    public static final int abc_ic_go_search_api_material = 0x7f080027;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080028;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080029;
    public static final int abc_ic_menu_overflow_material = 0x7f08002a;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08002b;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08002c;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08002d;
    public static final int abc_ic_search_api_material = 0x7f08002e;
    public static final int abc_ic_star_black_16dp = 0x7f08002f;
    public static final int abc_ic_star_black_36dp = 0x7f080030;
    public static final int abc_ic_star_black_48dp = 0x7f080031;
    public static final int abc_ic_star_half_black_16dp = 0x7f080032;
    public static final int abc_ic_star_half_black_36dp = 0x7f080033;
    public static final int abc_ic_star_half_black_48dp = 0x7f080034;
    public static final int abc_ic_voice_search_api_material = 0x7f080035;
    public static final int abc_item_background_holo_dark = 0x7f080036;
    public static final int abc_item_background_holo_light = 0x7f080037;
    public static final int abc_list_divider_material = 0x7f080038;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080039;
    public static final int abc_list_focused_holo = 0x7f08003a;
    public static final int abc_list_longpressed_holo = 0x7f08003b;
    public static final int abc_list_pressed_holo_dark = 0x7f08003c;
    public static final int abc_list_pressed_holo_light = 0x7f08003d;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08003e;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08003f;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f080040;
    public static final int abc_list_selector_disabled_holo_light = 0x7f080041;
    public static final int abc_list_selector_holo_dark = 0x7f080042;
    public static final int abc_list_selector_holo_light = 0x7f080043;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080044;
    public static final int abc_popup_background_mtrl_mult = 0x7f080045;
    public static final int abc_ratingbar_indicator_material = 0x7f080046;
    public static final int abc_ratingbar_material = 0x7f080047;
    public static final int abc_ratingbar_small_material = 0x7f080048;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080049;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08004a;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08004b;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08004c;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08004d;
    public static final int abc_seekbar_thumb_material = 0x7f08004e;
    public static final int abc_seekbar_tick_mark_material = 0x7f08004f;
    public static final int abc_seekbar_track_material = 0x7f080050;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f080051;
    public static final int abc_spinner_textfield_background_material = 0x7f080052;
    public static final int abc_switch_thumb_material = 0x7f080053;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080054;
    public static final int abc_tab_indicator_material = 0x7f080055;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080056;
    public static final int abc_text_cursor_material = 0x7f080057;
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080058;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080059;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f08005a;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f08005b;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08005c;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08005d;
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08005e;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08005f;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080060;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f080061;
    public static final int abc_textfield_search_material = 0x7f080062;
    public static final int abc_vector_test = 0x7f080063;
    /**
     * The consecutive run breaks here, because 0x7f080064 to 0x7f080069 are skipped. Code that
     * compares an int with these fields finds no match for skipped values. Later gaps work the
     * same way, such as 0x7f08006c to 0x7f08006e just below, or the single skipped 0x7f080079
     * before button_gray_dark.
     */
    public static final int avd_hide_password = 0x7f08006a;
    public static final int avd_show_password = 0x7f08006b;
    public static final int btn_checkbox_checked_mtrl = 0x7f08006f;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080070;
    public static final int btn_checkbox_unchecked_mtrl = 0x7f080071;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080072;
    public static final int btn_radio_off_mtrl = 0x7f080075;
    public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080076;
    public static final int btn_radio_on_mtrl = 0x7f080077;
    public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080078;
    public static final int button_gray_dark = 0x7f08007a;
    public static final int button_gray_light = 0x7f08007b;
    public static final int button_green = 0x7f08007c;
    public static final int button_green_outline = 0x7f08007d;
    public static final int button_rect_normal = 0x7f08007f;
    /**
     * These nineteen fields run consecutively from 0x7f080085 to 0x7f080097. For example, 0x97
     * minus 0x85 is 0x12, which is 18, and that gives 19 values when both ends are counted.
     */
    public static final int common_full_open_on_phone = 0x7f080085;
    public static final int common_google_signin_btn_icon_dark = 0x7f080086;
    public static final int common_google_signin_btn_icon_dark_focused = 0x7f080087;
    public static final int common_google_signin_btn_icon_dark_normal = 0x7f080088;
    public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f080089;
    public static final int common_google_signin_btn_icon_disabled = 0x7f08008a;
    public static final int common_google_signin_btn_icon_light = 0x7f08008b;
    public static final int common_google_signin_btn_icon_light_focused = 0x7f08008c;
    public static final int common_google_signin_btn_icon_light_normal = 0x7f08008d;
    public static final int common_google_signin_btn_icon_light_normal_background = 0x7f08008e;
    public static final int common_google_signin_btn_text_dark = 0x7f08008f;
    public static final int common_google_signin_btn_text_dark_focused = 0x7f080090;
    public static final int common_google_signin_btn_text_dark_normal = 0x7f080091;
    public static final int common_google_signin_btn_text_dark_normal_background = 0x7f080092;
    public static final int common_google_signin_btn_text_disabled = 0x7f080093;
    public static final int common_google_signin_btn_text_light = 0x7f080094;
    public static final int common_google_signin_btn_text_light_focused = 0x7f080095;
    public static final int common_google_signin_btn_text_light_normal = 0x7f080096;
    public static final int common_google_signin_btn_text_light_normal_background = 0x7f080097;
    public static final int design_bottom_navigation_item_background = 0x7f080099;
    public static final int design_fab_background = 0x7f08009a;
    public static final int design_ic_visibility = 0x7f08009b;
    public static final int design_ic_visibility_off = 0x7f08009c;
    public static final int design_password_eye = 0x7f08009d;
    public static final int design_snackbar_background = 0x7f08009e;
    /**
     * From here the values become sparse, with gaps of up to nineteen skipped values, such as
     * 0x7f0800c8 to 0x7f0800da between ic_edit_black_24dp and ic_keyboard_arrow_left_black_24dp.
     * Every step is still upward.
     */
    public static final int error_pin = 0x7f0800a3;
    public static final int googleg_disabled_color_18 = 0x7f0800a5;
    public static final int googleg_standard_color_18 = 0x7f0800a6;
    public static final int ic_action_stop = 0x7f0800ac;
    public static final int ic_calendar_black_24dp = 0x7f0800b7;
    public static final int ic_clear_black_24dp = 0x7f0800ba;
    public static final int ic_edit_black_24dp = 0x7f0800c7;
    public static final int ic_keyboard_arrow_left_black_24dp = 0x7f0800db;
    public static final int ic_keyboard_arrow_right_black_24dp = 0x7f0800dc;
    public static final int ic_menu_arrow_down_black_24dp = 0x7f0800eb;
    public static final int ic_menu_arrow_up_black_24dp = 0x7f0800ec;
    public static final int ic_mtrl_checked_circle = 0x7f0800fb;
    public static final int ic_mtrl_chip_checked_black = 0x7f0800fc;
    public static final int ic_mtrl_chip_checked_circle = 0x7f0800fd;
    public static final int ic_mtrl_chip_close_circle = 0x7f0800fe;
    /**
     * This field has no initializer, so it is a blank final. Java requires it to be definitely
     * assigned exactly once in a static initializer, and that assignment is in the block at the
     * end. It is not a compile-time constant, so other classes read it at run time instead of
     * inlining its value. Reading it first forces this class to initialise, and it cannot be used
     * as a case label in a switch.
     */
    public static final int ic_notification;
    /**
     * In this stretch the declaration order does not follow the names, since ic_synetec_logo comes
     * before ic_plugin_launcher_background. The values still rise by one per line, from 0x7f08010a
     * to 0x7f08010d, so the order here follows the values.
     */
    public static final int ic_synetec_logo = 0x7f08010a;
    public static final int ic_synetec_logo_compact = 0x7f08010b;
    public static final int ic_plugin_launcher_background = 0x7f08010c;
    public static final int ic_plugin_launcher_foreground = 0x7f08010d;
    public static final int ic_snack_bar_button_close = 0x7f080117;
    /**
     * Like ic_notification, this is a blank final, with the same run-time read,
     * class-initialisation and switch-label limits. Its assigned value 0x7f080128 falls between
     * ic_snack_bar_button_close at 0x7f080117 and mtrl_dialog_background at 0x7f08013a, which
     * keeps the ascending order intact.
     */
    public static final int ic_warning;
    /**
     * The ten fields from here to navigation_empty_icon run consecutively from 0x7f08013a to
     * 0x7f080143.
     */
    public static final int mtrl_dialog_background = 0x7f08013a;
    public static final int mtrl_dropdown_arrow = 0x7f08013b;
    public static final int mtrl_ic_arrow_drop_down = 0x7f08013c;
    public static final int mtrl_ic_arrow_drop_up = 0x7f08013d;
    public static final int mtrl_ic_cancel = 0x7f08013e;
    public static final int mtrl_ic_error = 0x7f08013f;
    public static final int mtrl_popupmenu_background = 0x7f080140;
    public static final int mtrl_popupmenu_background_dark = 0x7f080141;
    public static final int mtrl_tabs_default_indicator = 0x7f080142;
    public static final int navigation_empty_icon = 0x7f080143;
    /**
     * The twelve fields from here to notify_panel_notification_icon_bg run consecutively from
     * 0x7f080146 to 0x7f080151. 0x7f080144 and 0x7f080145 are skipped just before them.
     */
    public static final int notification_action_background = 0x7f080146;
    public static final int notification_bg = 0x7f080147;
    public static final int notification_bg_low = 0x7f080148;
    public static final int notification_bg_low_normal = 0x7f080149;
    public static final int notification_bg_low_pressed = 0x7f08014a;
    public static final int notification_bg_normal = 0x7f08014b;
    public static final int notification_bg_normal_pressed = 0x7f08014c;
    public static final int notification_icon_background = 0x7f08014d;
    public static final int notification_template_icon_bg = 0x7f08014e;
    public static final int notification_template_icon_low_bg = 0x7f08014f;
    public static final int notification_tile_bg = 0x7f080150;
    public static final int notify_panel_notification_icon_bg = 0x7f080151;
    /**
     * The last three values run 0x7f080163 to 0x7f080165, after a gap of seventeen skipped values.
     * 0x7f080165 is the largest value anywhere in the class.
     */
    public static final int test_custom_background = 0x7f080163;
    public static final int tooltip_frame_dark = 0x7f080164;
    public static final int tooltip_frame_light = 0x7f080165;

    static {
        // 0x7f080100 lies between ic_mtrl_chip_close_circle at 0x7f0800fe and ic_synetec_logo at
        // 0x7f08010a. This keeps the same 0x7f08 prefix as the fields initialised in place.
        ic_notification = 0x7f080100;
        // The static block runs once, when the class is first initialised. The in-place
        // compile-time constants are already fixed by then. The two assignments may come in either
        // order, because neither reads the other. Removing either one would stop compilation,
        // since a blank final static field must be definitely assigned before the initializer
        // finishes. Assigning one a second time would also be rejected.
        ic_warning = 0x7f080128;
    }
}
