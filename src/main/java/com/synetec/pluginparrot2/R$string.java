/*
 * Holds a flat table of named int constants, one per string entry, and nothing else: there are no
 * methods, no mutable state and no call order to respect. The names run in ASCII order and the
 * values rise strictly down the list, so no two names share a number. Each field is a constant
 * variable, so Java copies its number into any class that reads it. A value edited here therefore
 * only reaches those readers once they are rebuilt too.
 */
package com.synetec.pluginparrot2;

/**
 * Declared final, so it cannot be subclassed. With no constructor written it still gets Java's
 * default public no-argument one, but an instance adds nothing because every field is static. No
 * two fields share a value and each is a compile-time constant, so any of them can appear together
 * as case labels in one switch without a duplicate-label error.
 */
public final class R$string {
    /**
     * The first run has no gaps. The 27 abc_ names from here down to
     * abc_toolbar_collapse_description take every number from 2131820545 to 2131820571, each
     * exactly one above the one before, so position in the list and value move together.
     */
    public static final int abc_action_bar_home_description = 2131820545;
    public static final int abc_action_bar_up_description = 2131820546;
    public static final int abc_action_menu_overflow_description = 2131820547;
    public static final int abc_action_mode_done = 2131820548;
    public static final int abc_activity_chooser_view_see_all = 2131820549;
    public static final int abc_activitychooserview_choose_application = 2131820550;
    public static final int abc_capital_off = 2131820551;
    public static final int abc_capital_on = 2131820552;
    public static final int abc_menu_alt_shortcut_label = 2131820553;
    public static final int abc_menu_ctrl_shortcut_label = 2131820554;
    public static final int abc_menu_delete_shortcut_label = 2131820555;
    public static final int abc_menu_enter_shortcut_label = 2131820556;
    public static final int abc_menu_function_shortcut_label = 2131820557;
    public static final int abc_menu_meta_shortcut_label = 2131820558;
    public static final int abc_menu_shift_shortcut_label = 2131820559;
    public static final int abc_menu_space_shortcut_label = 2131820560;
    public static final int abc_menu_sym_shortcut_label = 2131820561;
    public static final int abc_prepend_shortcut_label = 2131820562;
    public static final int abc_search_hint = 2131820563;
    public static final int abc_searchview_description_clear = 2131820564;
    public static final int abc_searchview_description_query = 2131820565;
    public static final int abc_searchview_description_search = 2131820566;
    public static final int abc_searchview_description_submit = 2131820567;
    public static final int abc_searchview_description_voice = 2131820568;
    public static final int abc_shareactionprovider_share_with = 2131820569;
    public static final int abc_shareactionprovider_share_with_application = 2131820570;
    public static final int abc_toolbar_collapse_description = 2131820571;
    /**
     * The run breaks here: no name in this class holds 2131820572, so the values are ordered but
     * not dense. Stepping from one constant to the next by adding 1 would reach a number no field
     * holds, so lookups must compare against the named fields themselves.
     */
    public static final int aboutlibrary_lib_version = 2131820573;
    /**
     * Gaps widen through this stretch. Altitude sits at 2131820579, six above
     * aboutlibrary_lib_version, so neighbouring names can be any distance apart.
     */
    public static final int altitude = 2131820579;
    /**
     * app_name at 2131820581 leaves 2131820580 unused. appbar_scrolling_view_behavior comes next
     * at 2131820587, because the underscore sorts before the letter b.
     */
    public static final int app_name = 2131820581;
    public static final int appbar_scrolling_view_behavior = 2131820587;
    /**
     * appbar_scrolling_view_behavior at 2131820587 and this entry at 2131820588 are adjacent
     * although their names start differently. Adjacent values follow only from the sort order, not
     * from a shared prefix.
     */
    public static final int arsdk_debug_usb_bridge_address = 2131820588;
    public static final int battery = 2131820603;
    public static final int bottom_sheet_behavior = 2131820604;
    public static final int calibration_error_image_view_description = 2131820611;
    public static final int calibration_illustration_image_view_description = 2131820612;
    public static final int cannot_connect_to_server = 2131820617;
    public static final int capture_app_not_installed = 2131820623;
    /**
     * The character_counter_ and chip_ entries take 2131820624 to 2131820627 without a break,
     * continuing straight on from capture_app_not_installed at 2131820623. Five consecutive
     * numbers thus span three name prefixes.
     */
    public static final int character_counter_content_description = 2131820624;
    public static final int character_counter_overflowed_content_description = 2131820625;
    public static final int character_counter_pattern = 2131820626;
    public static final int chip_text = 2131820627;
    public static final int clear_text_end_icon_content_description = 2131820632;
    public static final int cloud_terms_of_service = 2131820637;
    /**
     * The common_ block is dense: 18 names from here to common_signin_button_text_long hold
     * 2131820639 through 2131820656. A name that is a prefix of another sorts first, which is why
     * common_signin_button_text (2131820655) comes before common_signin_button_text_long
     * (2131820656).
     */
    public static final int common_google_play_services_enable_button = 2131820639;
    public static final int common_google_play_services_enable_text = 2131820640;
    public static final int common_google_play_services_enable_title = 2131820641;
    public static final int common_google_play_services_install_button = 2131820642;
    public static final int common_google_play_services_install_text = 2131820643;
    public static final int common_google_play_services_install_title = 2131820644;
    public static final int common_google_play_services_notification_channel_name = 2131820645;
    public static final int common_google_play_services_notification_ticker = 2131820646;
    public static final int common_google_play_services_unknown_issue = 2131820647;
    public static final int common_google_play_services_unsupported_text = 2131820648;
    public static final int common_google_play_services_update_button = 2131820649;
    public static final int common_google_play_services_update_text = 2131820650;
    public static final int common_google_play_services_update_title = 2131820651;
    public static final int common_google_play_services_updating_text = 2131820652;
    public static final int common_google_play_services_wear_update_text = 2131820653;
    public static final int common_open_on_phone = 2131820654;
    public static final int common_signin_button_text = 2131820655;
    public static final int common_signin_button_text_long = 2131820656;
    /**
     * Upper-case letters sort before lower-case ones. So define_AboutLibraries, define_JeroMQ and
     * define_RxPermissions (2131820675 to 2131820677) come ahead of define_fastadapter
     * (2131820678). define_plu_GroundSDK follows at 2131820690, after eleven unused numbers.
     */
    public static final int define_AboutLibraries = 2131820675;
    public static final int define_JeroMQ = 2131820676;
    public static final int define_RxPermissions = 2131820677;
    public static final int define_fastadapter = 2131820678;
    public static final int define_plu_GroundSDK = 2131820690;
    /**
     * The largest jump so far lands here: dialog_wifi_country_location is 2131820848, 158 above
     * define_plu_GroundSDK. The four dialog_wifi_country_ names are then consecutive through
     * 2131820851.
     */
    public static final int dialog_wifi_country_location = 2131820848;
    public static final int dialog_wifi_country_no_country = 2131820849;
    public static final int dialog_wifi_country_set_country = 2131820850;
    public static final int dialog_wifi_country_title = 2131820851;
    public static final int disclaimer = 2131820853;
    /**
     * Fifteen drone_calibration_ names run unbroken from 2131820878 to 2131820892. Button,
     * description and steps entries are interleaved by spelling rather than grouped, so
     * drone_calibration_steps_pitch (2131820888) sits between drone_calibration_roll_description
     * and drone_calibration_steps_roll.
     */
    public static final int drone_calibration_calibrate_button = 2131820878;
    public static final int drone_calibration_cancel_button = 2131820879;
    public static final int drone_calibration_complete_description = 2131820880;
    public static final int drone_calibration_connecting_to_drone = 2131820881;
    public static final int drone_calibration_done_button = 2131820882;
    public static final int drone_calibration_failed_description = 2131820883;
    public static final int drone_calibration_pitch_description = 2131820884;
    public static final int drone_calibration_ready_description = 2131820885;
    public static final int drone_calibration_retry_button = 2131820886;
    public static final int drone_calibration_roll_description = 2131820887;
    public static final int drone_calibration_steps_pitch = 2131820888;
    public static final int drone_calibration_steps_roll = 2131820889;
    public static final int drone_calibration_steps_yaw = 2131820890;
    public static final int drone_calibration_title = 2131820891;
    public static final int drone_calibration_yaw_description = 2131820892;
    /**
     * The 26 drone_state_ names, together with drone_status at the end, hold the 27 consecutive
     * numbers 2131820895 to 2131820921. Within each subgroup (battery, camera, gps, home_point,
     * magnetometer) the variants are ordered by spelling alone.
     */
    public static final int drone_state_battery_failed = 2131820895;
    public static final int drone_state_battery_help = 2131820896;
    public static final int drone_state_battery_succeeded = 2131820897;
    public static final int drone_state_battery_unknown = 2131820898;
    public static final int drone_state_camera_failed = 2131820899;
    public static final int drone_state_camera_failed_help = 2131820900;
    public static final int drone_state_camera_succeeded = 2131820901;
    public static final int drone_state_camera_unknown = 2131820902;
    public static final int drone_state_camera_unknown_help = 2131820903;
    public static final int drone_state_gps_failed = 2131820904;
    public static final int drone_state_gps_has_moved_too_far = 2131820905;
    public static final int drone_state_gps_has_moved_too_far_help = 2131820906;
    public static final int drone_state_gps_has_moved_unknown = 2131820907;
    public static final int drone_state_gps_hasnt_moved_too_far = 2131820908;
    public static final int drone_state_gps_help = 2131820909;
    public static final int drone_state_gps_not_enough_satellites = 2131820910;
    public static final int drone_state_gps_succeeded = 2131820911;
    public static final int drone_state_gps_unknown = 2131820912;
    public static final int drone_state_home_point_failed = 2131820913;
    public static final int drone_state_home_point_help = 2131820914;
    public static final int drone_state_home_point_succeeded = 2131820915;
    public static final int drone_state_home_point_unknown = 2131820916;
    public static final int drone_state_magnetometer_failed = 2131820917;
    public static final int drone_state_magnetometer_help = 2131820918;
    public static final int drone_state_magnetometer_succeeded = 2131820919;
    public static final int drone_state_magnetometer_unknown = 2131820920;
    /**
     * drone_status closes the dense run at 2131820921. The next value, 2131820930 for
     * error_icon_content_description, skips eight numbers.
     */
    public static final int drone_status = 2131820921;
    public static final int error_icon_content_description = 2131820930;
    public static final int exposed_dropdown_menu_content_description = 2131820932;
    public static final int fab_transformation_scrim_behavior = 2131820933;
    public static final int fab_transformation_sheet_behavior = 2131820934;
    public static final int fastadapter_lib_version = 2131820935;
    public static final int flying_mission = 2131820944;
    /**
     * The seven names from gsdk_application_key to icon_content_description cover 2131820994
     * through 2131821000 in a row. The run starts 50 above flying_mission at 2131820944.
     */
    public static final int gsdk_application_key = 2131820994;
    public static final int gsdk_blackbox_public_folder = 2131820995;
    public static final int gsdk_firmware_server = 2131820996;
    public static final int gsdk_offline_settings_mode = 2131820997;
    public static final int gsdk_reverse_geocoder_default_country_code = 2131820998;
    public static final int hide_bottom_view_on_scroll_behavior = 2131820999;
    public static final int icon_content_description = 2131821000;
    /**
     * interrupt and is_in_mission (2131821004 and 2131821012) show again that neighbours can sit
     * several numbers apart. interrupt sorts first because n comes before s.
     */
    public static final int interrupt = 2131821004;
    public static final int is_in_mission = 2131821012;
    /**
     * latitude and the eleven library_AboutLibraries_ names fill 2131821014 to 2131821025. The
     * suffix order used here (author, authorWebsite, isOpenSource, the library fields, licenseId,
     * owner, repositoryLink, year) recurs in every library_ group below. The library_JeroMQ_ and
     * library_RxPermissions_ groups lack owner and year.
     */
    public static final int latitude = 2131821014;
    public static final int library_AboutLibraries_author = 2131821015;
    public static final int library_AboutLibraries_authorWebsite = 2131821016;
    public static final int library_AboutLibraries_isOpenSource = 2131821017;
    public static final int library_AboutLibraries_libraryDescription = 2131821018;
    public static final int library_AboutLibraries_libraryName = 2131821019;
    public static final int library_AboutLibraries_libraryVersion = 2131821020;
    public static final int library_AboutLibraries_libraryWebsite = 2131821021;
    public static final int library_AboutLibraries_licenseId = 2131821022;
    public static final int library_AboutLibraries_owner = 2131821023;
    public static final int library_AboutLibraries_repositoryLink = 2131821024;
    public static final int library_AboutLibraries_year = 2131821025;
    /**
     * The GroundSDK and JeroMQ groups run unbroken from 2131821059 to 2131821078, twenty names in
     * all. JeroMQ has only nine, so its last entry is repositoryLink.
     */
    public static final int library_GroundSDK_author = 2131821059;
    public static final int library_GroundSDK_authorWebsite = 2131821060;
    public static final int library_GroundSDK_isOpenSource = 2131821061;
    public static final int library_GroundSDK_libraryDescription = 2131821062;
    public static final int library_GroundSDK_libraryName = 2131821063;
    public static final int library_GroundSDK_libraryVersion = 2131821064;
    public static final int library_GroundSDK_libraryWebsite = 2131821065;
    public static final int library_GroundSDK_licenseId = 2131821066;
    public static final int library_GroundSDK_owner = 2131821067;
    public static final int library_GroundSDK_repositoryLink = 2131821068;
    public static final int library_GroundSDK_year = 2131821069;
    public static final int library_JeroMQ_author = 2131821070;
    public static final int library_JeroMQ_authorWebsite = 2131821071;
    public static final int library_JeroMQ_isOpenSource = 2131821072;
    public static final int library_JeroMQ_libraryDescription = 2131821073;
    public static final int library_JeroMQ_libraryName = 2131821074;
    public static final int library_JeroMQ_libraryVersion = 2131821075;
    public static final int library_JeroMQ_libraryWebsite = 2131821076;
    public static final int library_JeroMQ_licenseId = 2131821077;
    public static final int library_JeroMQ_repositoryLink = 2131821078;
    /**
     * After library_JeroMQ_repositoryLink at 2131821078 the next eleven numbers are unused. The
     * RxPermissions group then takes nine consecutive values up to 2131821098, with the same nine
     * suffixes as JeroMQ.
     */
    public static final int library_RxPermissions_author = 2131821090;
    public static final int library_RxPermissions_authorWebsite = 2131821091;
    public static final int library_RxPermissions_isOpenSource = 2131821092;
    public static final int library_RxPermissions_libraryDescription = 2131821093;
    public static final int library_RxPermissions_libraryName = 2131821094;
    public static final int library_RxPermissions_libraryVersion = 2131821095;
    public static final int library_RxPermissions_libraryWebsite = 2131821096;
    public static final int library_RxPermissions_licenseId = 2131821097;
    public static final int library_RxPermissions_repositoryLink = 2131821098;
    /**
     * The widest gap in the class: library_fastadapter_author is 2131822378, 1280 above
     * library_RxPermissions_repositoryLink. It still follows directly in the list, because
     * lower-case f sorts after every upper-case group name. Its eleven entries run through
     * 2131822388.
     */
    public static final int library_fastadapter_author = 2131822378;
    public static final int library_fastadapter_authorWebsite = 2131822379;
    public static final int library_fastadapter_isOpenSource = 2131822380;
    public static final int library_fastadapter_libraryDescription = 2131822381;
    public static final int library_fastadapter_libraryName = 2131822382;
    public static final int library_fastadapter_libraryVersion = 2131822383;
    public static final int library_fastadapter_libraryWebsite = 2131822384;
    public static final int library_fastadapter_licenseId = 2131822385;
    public static final int library_fastadapter_owner = 2131822386;
    public static final int library_fastadapter_repositoryLink = 2131822387;
    public static final int library_fastadapter_year = 2131822388;
    /**
     * longitude at 2131822646 stands alone, 258 above library_fastadapter_year and 17 below the
     * mtrl_ block. A number close to a constant's value therefore cannot be assumed to belong to
     * this class.
     */
    public static final int longitude = 2131822646;
    /**
     * Thirty-four mtrl_ names occupy 2131822663 to 2131822696 without a gap, second only to the
     * takeoff run below. Thirty-one of them are mtrl_picker_ names ordered by full suffix, for
     * example invalid_format before invalid_format_example.
     */
    public static final int mtrl_badge_numberless_content_description = 2131822663;
    public static final int mtrl_chip_close_icon_content_description = 2131822664;
    public static final int mtrl_exceed_max_badge_number_suffix = 2131822665;
    public static final int mtrl_picker_a11y_next_month = 2131822666;
    public static final int mtrl_picker_a11y_prev_month = 2131822667;
    public static final int mtrl_picker_announce_current_selection = 2131822668;
    public static final int mtrl_picker_cancel = 2131822669;
    public static final int mtrl_picker_confirm = 2131822670;
    public static final int mtrl_picker_date_header_selected = 2131822671;
    public static final int mtrl_picker_date_header_title = 2131822672;
    public static final int mtrl_picker_date_header_unselected = 2131822673;
    public static final int mtrl_picker_day_of_week_column_header = 2131822674;
    public static final int mtrl_picker_invalid_format = 2131822675;
    public static final int mtrl_picker_invalid_format_example = 2131822676;
    public static final int mtrl_picker_invalid_format_use = 2131822677;
    public static final int mtrl_picker_invalid_range = 2131822678;
    public static final int mtrl_picker_navigate_to_year_description = 2131822679;
    public static final int mtrl_picker_out_of_range = 2131822680;
    public static final int mtrl_picker_range_header_only_end_selected = 2131822681;
    public static final int mtrl_picker_range_header_only_start_selected = 2131822682;
    public static final int mtrl_picker_range_header_selected = 2131822683;
    public static final int mtrl_picker_range_header_title = 2131822684;
    public static final int mtrl_picker_range_header_unselected = 2131822685;
    public static final int mtrl_picker_save = 2131822686;
    public static final int mtrl_picker_text_input_date_hint = 2131822687;
    public static final int mtrl_picker_text_input_date_range_end_hint = 2131822688;
    public static final int mtrl_picker_text_input_date_range_start_hint = 2131822689;
    public static final int mtrl_picker_text_input_day_abbr = 2131822690;
    public static final int mtrl_picker_text_input_month_abbr = 2131822691;
    public static final int mtrl_picker_text_input_year_abbr = 2131822692;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131822693;
    public static final int mtrl_picker_toggle_to_day_selection = 2131822694;
    public static final int mtrl_picker_toggle_to_text_input_mode = 2131822695;
    public static final int mtrl_picker_toggle_to_year_selection = 2131822696;
    /**
     * no and no_internet_connection are 2131822702 and 2131822704. The shorter name sorts first,
     * and 2131822703 between them is unused.
     */
    public static final int no = 2131822702;
    public static final int no_internet_connection = 2131822704;
    public static final int open_pix4dcapture = 2131822710;
    public static final int oss_licenses = 2131822711;
    public static final int password_toggle_content_description = 2131822717;
    /**
     * The four path_password_ names are consecutive, 2131822720 to 2131822723. path_password_eye
     * and its two eye_mask_ extensions come before path_password_strike_through because e precedes
     * s.
     */
    public static final int path_password_eye = 2131822720;
    public static final int path_password_eye_mask_strike_through = 2131822721;
    public static final int path_password_eye_mask_visible = 2131822722;
    public static final int path_password_strike_through = 2131822723;
    public static final int pitch = 2131822725;
    /**
     * The six plugin_ names hold 2131822727 to 2131822732 in a row. plugin_x_needs_update precedes
     * plugin_x_not_installed because ne sorts before no.
     */
    public static final int plugin_notification_channel_desc = 2131822727;
    public static final int plugin_notification_channel_name = 2131822728;
    public static final int plugin_permissions_long_description = 2131822729;
    public static final int plugin_permissions_short_description = 2131822730;
    public static final int plugin_x_needs_update = 2131822731;
    public static final int plugin_x_not_installed = 2131822732;
    public static final int privacy_policy = 2131822757;
    public static final int privacy_settings = 2131822758;
    public static final int roll = 2131822773;
    public static final int search_menu_title = 2131822776;
    public static final int show_licenses = 2131822790;
    public static final int snack_bar_closing_button_description = 2131822793;
    public static final int snack_bar_icon_image_view_description = 2131822794;
    public static final int software_eula = 2131822795;
    public static final int status_bar_notification_info_overflow = 2131822797;
    public static final int status_disconnected = 2131822798;
    /**
     * This is the longest unbroken run: 49 names, the takeoff_item_ entries followed by the
     * takeoffitem_ ones, take every value from 2131822804 to 2131822852. takeoff_item_ comes first
     * because the underscore sorts before the letter i.
     */
    public static final int takeoff_item_controller_firmware_blacklisted = 2131822804;
    public static final int takeoff_item_controller_firmware_blacklisted_help = 2131822805;
    public static final int takeoff_item_controller_firmware_cannot_be_retrieved = 2131822806;
    public static final int takeoff_item_controller_firmware_cannot_be_retrieved_help = 2131822807;
    public static final int takeoff_item_controller_firmware_is_ok = 2131822808;
    public static final int takeoff_item_controller_firmware_is_unknown = 2131822809;
    public static final int takeoff_item_controller_firmware_out_of_date = 2131822810;
    public static final int takeoff_item_controller_firmware_out_of_date_help = 2131822811;
    public static final int takeoff_item_drone_firmware_blacklisted = 2131822812;
    public static final int takeoff_item_drone_firmware_blacklisted_help = 2131822813;
    public static final int takeoff_item_drone_firmware_cannot_be_retrieved = 2131822814;
    public static final int takeoff_item_drone_firmware_cannot_be_retrieved_help = 2131822815;
    public static final int takeoff_item_drone_firmware_is_ok = 2131822816;
    public static final int takeoff_item_drone_firmware_is_unknown = 2131822817;
    public static final int takeoff_item_drone_firmware_out_of_date = 2131822818;
    public static final int takeoff_item_drone_firmware_out_of_date_help = 2131822819;
    public static final int takeoff_item_homepoint_distance_help = 2131822820;
    public static final int takeoff_item_homepoint_distance_not_too_far = 2131822821;
    public static final int takeoff_item_homepoint_distance_too_far = 2131822822;
    public static final int takeoff_item_homepoint_distance_unknown = 2131822823;
    public static final int takeoff_item_magnetometer_calibration_help = 2131822824;
    public static final int takeoff_item_magnetometer_calibration_is_ok = 2131822825;
    public static final int takeoff_item_magnetometer_calibration_is_required = 2131822826;
    public static final int takeoff_item_magnetometer_calibration_is_unknown = 2131822827;
    public static final int takeoff_item_mission_uploading_failed = 2131822828;
    public static final int takeoff_item_mission_uploading_help = 2131822829;
    public static final int takeoff_item_mission_uploading_in_progress = 2131822830;
    public static final int takeoff_item_mission_uploading_succeeded = 2131822831;
    /**
     * storage_full and storage_succeeded come before storage_unknown_help. The eight
     * storage_warning_ names then take 2131822835 to 2131822842, with too_slow before too_small
     * because l precedes m.
     */
    public static final int takeoff_item_storage_full = 2131822832;
    public static final int takeoff_item_storage_succeeded = 2131822833;
    public static final int takeoff_item_storage_unknown_help = 2131822834;
    public static final int takeoff_item_storage_warning_formatting = 2131822835;
    public static final int takeoff_item_storage_warning_has_error = 2131822836;
    public static final int takeoff_item_storage_warning_mounting = 2131822837;
    public static final int takeoff_item_storage_warning_not_formatted = 2131822838;
    public static final int takeoff_item_storage_warning_not_inserted = 2131822839;
    public static final int takeoff_item_storage_warning_status_unknown = 2131822840;
    public static final int takeoff_item_storage_warning_too_slow = 2131822841;
    public static final int takeoff_item_storage_warning_too_small = 2131822842;
    public static final int takeoff_item_wifi_country_is_auto = 2131822843;
    public static final int takeoff_item_wifi_country_is_ok = 2131822844;
    public static final int takeoff_item_wifi_country_not_known = 2131822845;
    public static final int takeoff_item_wifi_country_not_ok = 2131822846;
    /**
     * takeoffitem_ names begin at 2131822847, directly after takeoff_item_wifi_country_not_ok at
     * 2131822846. The two spellings share one numeric run but match different prefixes.
     */
    public static final int takeoffitem_connection_failed = 2131822847;
    public static final int takeoffitem_connection_success = 2131822848;
    public static final int takeoffitem_connection_unknown = 2131822849;
    public static final int takeoffitem_mission_uploaded_failed = 2131822850;
    public static final int takeoffitem_mission_uploaded_progress = 2131822851;
    public static final int takeoffitem_mission_uploaded_success = 2131822852;
    /**
     * The uri_ names run from 2131822916 to 2131822919 and then skip 2131822920.
     * uri_getting_started is 2131822921, and the run resumes through uri_troubleshooting at
     * 2131822924.
     */
    public static final int uri_cloud_terms_of_service = 2131822916;
    public static final int uri_disclaimer = 2131822917;
    public static final int uri_eula = 2131822918;
    public static final int uri_faq = 2131822919;
    public static final int uri_getting_started = 2131822921;
    public static final int uri_manual = 2131822922;
    public static final int uri_privacy_policy = 2131822923;
    public static final int uri_troubleshooting = 2131822924;
    /**
     * use_simulator at 2131822926 follows the uri_ names because ur sorts before us. The numbers
     * 2131822925 and 2131822927 on either side are unused.
     */
    public static final int use_simulator = 2131822926;
    /**
     * velocity_x, velocity_y, velocity_z and version hold 2131822928 to 2131822931. The two
     * visit_support_site_ names continue without a break to 2131822933.
     */
    public static final int velocity_x = 2131822928;
    public static final int velocity_y = 2131822929;
    public static final int velocity_z = 2131822930;
    public static final int version = 2131822931;
    public static final int visit_support_site_for_help_installing_capture = 2131822932;
    public static final int visit_support_site_for_help_installing_plugin = 2131822933;
    /**
     * yaw precedes yes because a sorts before e. yes, at 2131822937, is the largest value here,
     * and every value from 2131820545 up is positive and below Integer.MAX_VALUE (2147483647).
     */
    public static final int yaw = 2131822936;
    public static final int yes = 2131822937;
}
