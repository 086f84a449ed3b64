/*
 * Declares integer constants, one for each named text entry, that Android code can pass wherever a
 * string resource identifier is expected. Every field is a public static final int set from a
 * literal, so each is a compile-time constant, and the Java compiler copies its value into any
 * class that reads it. A changed value therefore reaches callers only after they are recompiled as
 * well. The values start at 0x7f1107fd and rise by exactly one per field down to 0x7f11095c, so
 * 352 fields cover one unbroken range with no gaps or repeats. The class has no state and no
 * methods, and the dollar sign in its name is an ordinary identifier character, so code refers to
 * it as R$string.
 */
package com.synetec.pix4dmapper;

/*
 * String resource identifiers of the app.
 */
public final class R$string {

    /**
     * These nine fields share one library key and differ only in their suffix; 0x7f1107fd through
     * 0x7f110805 spans eight steps, which gives exactly these nine entries.
     */
    public static final int library_org_slf4j__slf4j_api_isOpenSource = 0x7f1107fd;
    public static final int library_org_slf4j__slf4j_api_libraryArtifactId = 0x7f1107fe;
    public static final int library_org_slf4j__slf4j_api_libraryDescription = 0x7f1107ff;
    public static final int library_org_slf4j__slf4j_api_libraryName = 0x7f110800;
    public static final int library_org_slf4j__slf4j_api_libraryVersion = 0x7f110801;
    public static final int library_org_slf4j__slf4j_api_libraryWebsite = 0x7f110802;
    public static final int library_org_slf4j__slf4j_api_licenseId = 0x7f110803;
    public static final int library_org_slf4j__slf4j_api_owner = 0x7f110804;
    public static final int library_org_slf4j__slf4j_api_year = 0x7f110805;
    /**
     * The second library group also has nine fields, 0x7f110806 to 0x7f11080e, but it has
     * repositoryLink where the group above has owner. Code that builds names from a library key
     * plus a fixed list of suffixes cannot assume that every suffix exists for every library.
     */
    public static final int library_org_zeromq__jeromq_isOpenSource = 0x7f110806;
    public static final int library_org_zeromq__jeromq_libraryArtifactId = 0x7f110807;
    public static final int library_org_zeromq__jeromq_libraryDescription = 0x7f110808;
    public static final int library_org_zeromq__jeromq_libraryName = 0x7f110809;
    public static final int library_org_zeromq__jeromq_libraryVersion = 0x7f11080a;
    public static final int library_org_zeromq__jeromq_libraryWebsite = 0x7f11080b;
    public static final int library_org_zeromq__jeromq_licenseId = 0x7f11080c;
    public static final int library_org_zeromq__jeromq_repositoryLink = 0x7f11080d;
    public static final int library_org_zeromq__jeromq_year = 0x7f11080e;
    /**
     * License groups follow a license_<key>_<field> pattern; this one, like most below, has four
     * entries in the order description, name, short description, website.
     */
    public static final int license_Apache_2_0_licenseDescription = 0x7f11080f;
    public static final int license_Apache_2_0_licenseName = 0x7f110810;
    public static final int license_Apache_2_0_licenseShortDescription = 0x7f110811;
    public static final int license_Apache_2_0_licenseWebsite = 0x7f110812;
    /**
     * This license key has only a name and a website entry, so there are no description or short
     * description identifiers to find under it.
     */
    public static final int license_ISC_licenseName = 0x7f110813;
    public static final int license_ISC_licenseWebsite = 0x7f110814;
    /**
     * Four entries again, 0x7f110815 to 0x7f110818, in the same order as the other full license
     * groups.
     */
    public static final int license_asdkl_licenseDescription = 0x7f110815;
    public static final int license_asdkl_licenseName = 0x7f110816;
    public static final int license_asdkl_licenseShortDescription = 0x7f110817;
    public static final int license_asdkl_licenseWebsite = 0x7f110818;
    /**
     * Each four-field license group takes four consecutive values; this one runs from 0x7f110819
     * to 0x7f11081c, and the next starts at 0x7f11081d.
     */
    public static final int license_boost_1_0_licenseDescription = 0x7f110819;
    public static final int license_boost_1_0_licenseName = 0x7f11081a;
    public static final int license_boost_1_0_licenseShortDescription = 0x7f11081b;
    public static final int license_boost_1_0_licenseWebsite = 0x7f11081c;
    /**
     * Runs from 0x7f11081d to 0x7f110820 with the same four suffixes as the groups around it.
     */
    public static final int license_bsd_2_licenseDescription = 0x7f11081d;
    public static final int license_bsd_2_licenseName = 0x7f11081e;
    public static final int license_bsd_2_licenseShortDescription = 0x7f11081f;
    public static final int license_bsd_2_licenseWebsite = 0x7f110820;
    /**
     * Runs from 0x7f110821 to 0x7f110824, directly after the group above.
     */
    public static final int license_bsd_3_licenseDescription = 0x7f110821;
    public static final int license_bsd_3_licenseName = 0x7f110822;
    public static final int license_bsd_3_licenseShortDescription = 0x7f110823;
    public static final int license_bsd_3_licenseWebsite = 0x7f110824;
    /**
     * Runs from 0x7f110825 to 0x7f110828; the key keeps its digits and underscores exactly as they
     * stand.
     */
    public static final int license_lgpl_2_1_licenseDescription = 0x7f110825;
    public static final int license_lgpl_2_1_licenseName = 0x7f110826;
    public static final int license_lgpl_2_1_licenseShortDescription = 0x7f110827;
    public static final int license_lgpl_2_1_licenseWebsite = 0x7f110828;
    /**
     * The last license group, 0x7f110829 to 0x7f11082c, closes the library and license section.
     */
    public static final int license_mit_licenseDescription = 0x7f110829;
    public static final int license_mit_licenseName = 0x7f11082a;
    public static final int license_mit_licenseShortDescription = 0x7f11082b;
    public static final int license_mit_licenseWebsite = 0x7f11082c;
    /**
     * From here the names leave the library and license patterns and name single messages or
     * labels, mostly sorted by name. The value continues from 0x7f11082c with no gap, at
     * 0x7f11082d.
     */
    public static final int likely_too_high_for_good_results = 0x7f11082d;
    public static final int load_kml_or_kmz_file_chooser = 0x7f11082e;
    public static final int loading = 0x7f11082f;
    public static final int location = 0x7f110830;
    public static final int log_in = 0x7f110831;
    /**
     * Three levels of one message topic sit side by side and differ only in their last words; each
     * is an independent constant, so the caller picks the level.
     */
    public static final int long_flight_time_discouraged = 0x7f110832;
    public static final int long_flight_time_strongly_warn = 0x7f110833;
    public static final int long_flight_time_warning = 0x7f110834;
    public static final int long_press_and_drag_markers_to_delete_them = 0x7f110835;
    public static final int longitude = 0x7f110836;
    public static final int mandatory_field = 0x7f110837;
    public static final int map_fragment_offline_map_is_not_available = 0x7f110838;
    /**
     * This entry uses camelCase instead of the underscore style of its neighbours, as do
     * satelliteMapId, streetMapId and the toolTip entries further down; they are still plain int
     * constants like every other field.
     */
    public static final int mapboxAndroidSDKVersion = 0x7f110839;
    /**
     * This entry and likely_too_high_for_good_results at 0x7f11082d differ only in their opening
     * words, yet sorting by name puts them thirteen values apart.
     */
    public static final int may_be_too_high_for_good_results = 0x7f11083a;
    /**
     * Five menu entries share one prefix and take 0x7f11083b to 0x7f11083f.
     */
    public static final int menu_project_details_delete = 0x7f11083b;
    public static final int menu_project_details_load_kml = 0x7f11083c;
    public static final int menu_project_details_manage_kml = 0x7f11083d;
    public static final int menu_project_details_rename = 0x7f11083e;
    public static final int menu_project_details_share = 0x7f11083f;
    /**
     * The imperial and metric variants are separate identifiers, so the caller must choose the
     * unit before the lookup; the choice is not held in either constant.
     */
    public static final int mission_description_imperial = 0x7f110840;
    public static final int mission_description_metric = 0x7f110841;
    public static final int mission_download_not_supported = 0x7f110842;
    public static final int mission_empty = 0x7f110843;
    public static final int mission_information = 0x7f110844;
    public static final int mission_not_flown = 0x7f110845;
    public static final int mission_warnings = 0x7f110846;
    /**
     * These 34 fields, 0x7f110847 through 0x7f110868, all carry the mtrl_ prefix, and 31 of them
     * share the longer mtrl_picker_ prefix.
     */
    public static final int mtrl_badge_numberless_content_description = 0x7f110847;
    public static final int mtrl_chip_close_icon_content_description = 0x7f110848;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110849;
    /**
     * The picker names mix a11y, header, text input and toggle entries; because they are sorted by
     * full name, the four toggle entries sit at the end, 0x7f110865 to 0x7f110868.
     */
    public static final int mtrl_picker_a11y_next_month = 0x7f11084a;
    public static final int mtrl_picker_a11y_prev_month = 0x7f11084b;
    public static final int mtrl_picker_announce_current_selection = 0x7f11084c;
    public static final int mtrl_picker_cancel = 0x7f11084d;
    public static final int mtrl_picker_confirm = 0x7f11084e;
    public static final int mtrl_picker_date_header_selected = 0x7f11084f;
    public static final int mtrl_picker_date_header_title = 0x7f110850;
    public static final int mtrl_picker_date_header_unselected = 0x7f110851;
    public static final int mtrl_picker_day_of_week_column_header = 0x7f110852;
    public static final int mtrl_picker_invalid_format = 0x7f110853;
    public static final int mtrl_picker_invalid_format_example = 0x7f110854;
    public static final int mtrl_picker_invalid_format_use = 0x7f110855;
    public static final int mtrl_picker_invalid_range = 0x7f110856;
    public static final int mtrl_picker_navigate_to_year_description = 0x7f110857;
    public static final int mtrl_picker_out_of_range = 0x7f110858;
    public static final int mtrl_picker_range_header_only_end_selected = 0x7f110859;
    public static final int mtrl_picker_range_header_only_start_selected = 0x7f11085a;
    public static final int mtrl_picker_range_header_selected = 0x7f11085b;
    public static final int mtrl_picker_range_header_title = 0x7f11085c;
    public static final int mtrl_picker_range_header_unselected = 0x7f11085d;
    public static final int mtrl_picker_save = 0x7f11085e;
    public static final int mtrl_picker_text_input_date_hint = 0x7f11085f;
    public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f110860;
    public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f110861;
    public static final int mtrl_picker_text_input_day_abbr = 0x7f110862;
    public static final int mtrl_picker_text_input_month_abbr = 0x7f110863;
    public static final int mtrl_picker_text_input_year_abbr = 0x7f110864;
    public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f110865;
    public static final int mtrl_picker_toggle_to_day_selection = 0x7f110866;
    public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f110867;
    public static final int mtrl_picker_toggle_to_year_selection = 0x7f110868;
    /**
     * The matching single-selection entry, one_project_selected, sits eleven values later at
     * 0x7f110874, because the names sort apart.
     */
    public static final int multiple_projects_selected = 0x7f110869;
    public static final int must_be_logged_in_to_use_this_feature_live_mosaic = 0x7f11086a;
    /**
     * The message and its two warning variants take three consecutive values, 0x7f11086b to
     * 0x7f11086d, each its own identifier.
     */
    public static final int new_project_message = 0x7f11086b;
    public static final int new_project_warning_already_exists = 0x7f11086c;
    public static final int new_project_warning_bad_characters = 0x7f11086d;
    /**
     * The no and no_discard pair sits here at 0x7f11086e and 0x7f11086f, while yes and yes_save
     * are near the end of the class at 0x7f110959 and 0x7f11095a.
     */
    public static final int no = 0x7f11086e;
    public static final int no_discard = 0x7f11086f;
    public static final int no_internet_connection = 0x7f110870;
    public static final int no_mission_selected = 0x7f110871;
    public static final int number_of_images = 0x7f110872;
    public static final int ok = 0x7f110873;
    public static final int one_project_selected = 0x7f110874;
    public static final int open = 0x7f110875;
    public static final int open_pix4dcapture = 0x7f110876;
    public static final int oss_licenses = 0x7f110877;
    public static final int output_path_is_not_valid = 0x7f110878;
    public static final int overlap = 0x7f110879;
    public static final int overlap_high = 0x7f11087a;
    public static final int overlap_low = 0x7f11087b;
    /**
     * The three password_ names sort together, but the path_password_ names below share the word
     * and sort under path_, so a search by the password_ prefix does not return them.
     */
    public static final int password = 0x7f11087c;
    public static final int password_toggle_content_description = 0x7f11087d;
    public static final int password_too_short = 0x7f11087e;
    public static final int path_length = 0x7f11087f;
    /**
     * Four path_password_ entries, 0x7f110880 to 0x7f110883, differ only in their endings.
     */
    public static final int path_password_eye = 0x7f110880;
    public static final int path_password_eye_mask_strike_through = 0x7f110881;
    public static final int path_password_eye_mask_visible = 0x7f110882;
    public static final int path_password_strike_through = 0x7f110883;
    public static final int pause = 0x7f110884;
    public static final int pitch = 0x7f110885;
    public static final int plan_new_mission = 0x7f110886;
    /**
     * Six plugin_ entries run from 0x7f110887 to 0x7f11088c; the x in the last two names is part
     * of the identifier as it stands.
     */
    public static final int plugin_notification_channel_desc = 0x7f110887;
    public static final int plugin_notification_channel_name = 0x7f110888;
    public static final int plugin_permissions_long_description = 0x7f110889;
    public static final int plugin_permissions_short_description = 0x7f11088a;
    public static final int plugin_x_needs_update = 0x7f11088b;
    public static final int plugin_x_not_installed = 0x7f11088c;
    /**
     * Three separate constants share the polygon prefix, one value apart.
     */
    public static final int polygon = 0x7f11088d;
    public static final int polygon_mission = 0x7f11088e;
    public static final int polygon_mission_title = 0x7f11088f;
    /**
     * Fourteen pref_ entries, 0x7f110890 to 0x7f11089d, come before the six prefcategory_ entries,
     * because the underscore (0x5F) sorts before the lowercase c (0x63).
     */
    public static final int pref_about = 0x7f110890;
    public static final int pref_advanced = 0x7f110891;
    public static final int pref_alternate_basemaps_satellite = 0x7f110892;
    public static final int pref_alternate_basemaps_street = 0x7f110893;
    public static final int pref_app_version = 0x7f110894;
    public static final int pref_app_version_value = 0x7f110895;
    public static final int pref_audio = 0x7f110896;
    public static final int pref_auto_download = 0x7f110897;
    public static final int pref_flush_cloud_tokens = 0x7f110898;
    public static final int pref_root_directory_path = 0x7f110899;
    public static final int pref_save_offline_maps = 0x7f11089a;
    public static final int pref_units = 0x7f11089b;
    public static final int pref_units_metric = 0x7f11089c;
    public static final int pref_use_staging = 0x7f11089d;
    /**
     * The six prefcategory_ entries run from 0x7f11089e to 0x7f1108a3.
     */
    public static final int prefcategory_about = 0x7f11089e;
    public static final int prefcategory_advanced = 0x7f11089f;
    public static final int prefcategory_general = 0x7f1108a0;
    public static final int prefcategory_legal = 0x7f1108a1;
    public static final int prefcategory_map = 0x7f1108a2;
    public static final int prefcategory_superuser = 0x7f1108a3;
    public static final int press_reset_to_create_a_new_flight_plan_at_the_current_location = 0x7f1108a4;
    public static final int privacy_policy = 0x7f1108a5;
    public static final int privacy_settings = 0x7f1108a6;
    public static final int privacy_settings_not_set = 0x7f1108a7;
    public static final int privacy_settings_not_set_title = 0x7f1108a8;
    /**
     * The project_ and projects_ names sort together here, four entries from 0x7f1108a9 to
     * 0x7f1108ac.
     */
    public static final int project_already_syncing = 0x7f1108a9;
    public static final int project_currently_processing = 0x7f1108aa;
    public static final int project_id = 0x7f1108ab;
    public static final int projects_list = 0x7f1108ac;
    public static final int recenter_flight_plan = 0x7f1108ad;
    public static final int remove = 0x7f1108ae;
    public static final int rename = 0x7f1108af;
    public static final int replace = 0x7f1108b0;
    public static final int resend_email = 0x7f1108b1;
    public static final int reset = 0x7f1108b2;
    public static final int resolve_issues_to_start = 0x7f1108b3;
    public static final int resume = 0x7f1108b4;
    public static final int roll = 0x7f1108b5;
    public static final int satelliteMapId = 0x7f1108b6;
    public static final int save = 0x7f1108b7;
    public static final int search_menu_title = 0x7f1108b8;
    public static final int select_projects = 0x7f1108b9;
    public static final int selected_folder_label = 0x7f1108ba;
    /**
     * Nine settings_ entries take 0x7f1108bb to 0x7f1108c3; the two speed variants follow their
     * base entry directly.
     */
    public static final int settings_angle_horizontal = 0x7f1108bb;
    public static final int settings_angle_vertical = 0x7f1108bc;
    public static final int settings_camera_angle = 0x7f1108bd;
    public static final int settings_drone_facing = 0x7f1108be;
    public static final int settings_drone_speed = 0x7f1108bf;
    public static final int settings_drone_speed_fast = 0x7f1108c0;
    public static final int settings_drone_speed_slow = 0x7f1108c1;
    public static final int settings_overlap = 0x7f1108c2;
    public static final int settings_overlap_circular_angle = 0x7f1108c3;
    public static final int share_markers = 0x7f1108c4;
    public static final int share_message = 0x7f1108c5;
    public static final int show_licenses = 0x7f1108c6;
    public static final int sign_up = 0x7f1108c7;
    public static final int sign_up_for_free = 0x7f1108c8;
    public static final int snack_bar_closing_button_description = 0x7f1108c9;
    public static final int snack_bar_icon_image_view_description = 0x7f1108ca;
    public static final int software_eula = 0x7f1108cb;
    public static final int start = 0x7f1108cc;
    public static final int status_bar_notification_info_overflow = 0x7f1108cd;
    public static final int status_disconnected = 0x7f1108ce;
    public static final int stop = 0x7f1108cf;
    public static final int streetMapId = 0x7f1108d0;
    /**
     * This pair and the_support_of_drone_x_ pair at 0x7f110916 and 0x7f110917 share their last
     * words but are separate constants placed apart by name order.
     */
    public static final int support_has_been_discontinued = 0x7f1108d1;
    public static final int support_to_be_discontinued = 0x7f1108d2;
    public static final int take_pictures = 0x7f1108d3;
    /**
     * The controller firmware check has eight entries, 0x7f1108d4 to 0x7f1108db. Three states have
     * a _help partner; is_ok and is_unknown have none.
     */
    public static final int takeoff_item_controller_firmware_blacklisted = 0x7f1108d4;
    public static final int takeoff_item_controller_firmware_blacklisted_help = 0x7f1108d5;
    public static final int takeoff_item_controller_firmware_cannot_be_retrieved = 0x7f1108d6;
    public static final int takeoff_item_controller_firmware_cannot_be_retrieved_help = 0x7f1108d7;
    public static final int takeoff_item_controller_firmware_is_ok = 0x7f1108d8;
    public static final int takeoff_item_controller_firmware_is_unknown = 0x7f1108d9;
    public static final int takeoff_item_controller_firmware_out_of_date = 0x7f1108da;
    public static final int takeoff_item_controller_firmware_out_of_date_help = 0x7f1108db;
    /**
     * Drone firmware repeats the same eight suffixes in the same order, so each drone value is the
     * controller value plus 8; for example is_ok goes from 0x7f1108d8 to 0x7f1108e0.
     */
    public static final int takeoff_item_drone_firmware_blacklisted = 0x7f1108dc;
    public static final int takeoff_item_drone_firmware_blacklisted_help = 0x7f1108dd;
    public static final int takeoff_item_drone_firmware_cannot_be_retrieved = 0x7f1108de;
    public static final int takeoff_item_drone_firmware_cannot_be_retrieved_help = 0x7f1108df;
    public static final int takeoff_item_drone_firmware_is_ok = 0x7f1108e0;
    public static final int takeoff_item_drone_firmware_is_unknown = 0x7f1108e1;
    public static final int takeoff_item_drone_firmware_out_of_date = 0x7f1108e2;
    public static final int takeoff_item_drone_firmware_out_of_date_help = 0x7f1108e3;
    /**
     * The home point check has four entries: a help text and three states, 0x7f1108e4 to
     * 0x7f1108e7.
     */
    public static final int takeoff_item_homepoint_distance_help = 0x7f1108e4;
    public static final int takeoff_item_homepoint_distance_not_too_far = 0x7f1108e5;
    public static final int takeoff_item_homepoint_distance_too_far = 0x7f1108e6;
    public static final int takeoff_item_homepoint_distance_unknown = 0x7f1108e7;
    /**
     * The magnetometer check has the same shape, a help entry and three states, 0x7f1108e8 to
     * 0x7f1108eb.
     */
    public static final int takeoff_item_magnetometer_calibration_help = 0x7f1108e8;
    public static final int takeoff_item_magnetometer_calibration_is_ok = 0x7f1108e9;
    public static final int takeoff_item_magnetometer_calibration_is_required = 0x7f1108ea;
    public static final int takeoff_item_magnetometer_calibration_is_unknown = 0x7f1108eb;
    /**
     * Four upload entries use takeoff_item_mission_uploading_; the similar
     * takeoffitem_mission_uploaded_ entries at 0x7f110902 to 0x7f110904 are separate constants.
     */
    public static final int takeoff_item_mission_uploading_failed = 0x7f1108ec;
    public static final int takeoff_item_mission_uploading_help = 0x7f1108ed;
    public static final int takeoff_item_mission_uploading_in_progress = 0x7f1108ee;
    public static final int takeoff_item_mission_uploading_succeeded = 0x7f1108ef;
    /**
     * Storage has eleven entries, 0x7f1108f0 to 0x7f1108fa, eight of them warning variants from
     * 0x7f1108f3 on.
     */
    public static final int takeoff_item_storage_full = 0x7f1108f0;
    public static final int takeoff_item_storage_succeeded = 0x7f1108f1;
    public static final int takeoff_item_storage_unknown_help = 0x7f1108f2;
    public static final int takeoff_item_storage_warning_formatting = 0x7f1108f3;
    public static final int takeoff_item_storage_warning_has_error = 0x7f1108f4;
    public static final int takeoff_item_storage_warning_mounting = 0x7f1108f5;
    public static final int takeoff_item_storage_warning_not_formatted = 0x7f1108f6;
    public static final int takeoff_item_storage_warning_not_inserted = 0x7f1108f7;
    public static final int takeoff_item_storage_warning_status_unknown = 0x7f1108f8;
    public static final int takeoff_item_storage_warning_too_slow = 0x7f1108f9;
    public static final int takeoff_item_storage_warning_too_small = 0x7f1108fa;
    /**
     * Four Wi-Fi country states run from 0x7f1108fb to 0x7f1108fe.
     */
    public static final int takeoff_item_wifi_country_is_auto = 0x7f1108fb;
    public static final int takeoff_item_wifi_country_is_ok = 0x7f1108fc;
    public static final int takeoff_item_wifi_country_not_known = 0x7f1108fd;
    public static final int takeoff_item_wifi_country_not_ok = 0x7f1108fe;
    /**
     * These six names use takeoffitem_ with no underscore, 0x7f1108ff to 0x7f110904, so a search
     * for the takeoff_item_ prefix misses them.
     */
    public static final int takeoffitem_connection_failed = 0x7f1108ff;
    public static final int takeoffitem_connection_success = 0x7f110900;
    public static final int takeoffitem_connection_unknown = 0x7f110901;
    public static final int takeoffitem_mission_uploaded_failed = 0x7f110902;
    public static final int takeoffitem_mission_uploaded_progress = 0x7f110903;
    public static final int takeoffitem_mission_uploaded_success = 0x7f110904;
    /**
     * Seven telemetry_ entries take 0x7f110905 to 0x7f11090b; the three sdcard entries are spelled
     * exactly as they stand.
     */
    public static final int telemetry_altitude = 0x7f110905;
    public static final int telemetry_distance = 0x7f110906;
    public static final int telemetry_not_available = 0x7f110907;
    public static final int telemetry_sdcard_has_error = 0x7f110908;
    public static final int telemetry_sdcard_missing = 0x7f110909;
    public static final int telemetry_sdcard_unkown_error = 0x7f11090a;
    public static final int telemetry_speed = 0x7f11090b;
    public static final int text_drone_connection_in_progress = 0x7f11090c;
    public static final int text_drone_please_connect = 0x7f11090d;
    /**
     * Three device-specific warning variants sit here, apart from the generic mission_warnings
     * entry at 0x7f110846.
     */
    public static final int text_mission_warnings_bebop = 0x7f11090e;
    public static final int text_mission_warnings_phantom3 = 0x7f11090f;
    public static final int text_mission_warnings_phantom3standard = 0x7f110910;
    public static final int text_wifi_connected = 0x7f110911;
    /**
     * These entries use whole phrases as names; each is still a single int identifier and nothing
     * more.
     */
    public static final int the_drone_takes_a_picture_every_time_it_moves_this_vertical_distance = 0x7f110912;
    public static final int the_grid_is_fine_you_can_now_start = 0x7f110913;
    public static final int the_new_location_is_far_do_you_want_to_recenter = 0x7f110914;
    public static final int the_picture_has_not_been_downloaded_yet = 0x7f110915;
    public static final int the_support_of_drone_x_has_been_discontinued = 0x7f110916;
    public static final int the_support_of_drone_x_will_be_discontinued = 0x7f110917;
    public static final int this_device_is_already_linked_to_an_account = 0x7f110918;
    public static final int this_mission_has_not_been_flown_yet = 0x7f110919;
    public static final int time = 0x7f11091a;
    public static final int toast_please_set_mission = 0x7f11091b;
    public static final int too_few_images_processing_will_fail_or_poor_results = 0x7f11091c;
    /**
     * Three camelCase toolTip entries take 0x7f11091d to 0x7f11091f.
     */
    public static final int toolTipAddress = 0x7f11091d;
    public static final int toolTipDescription = 0x7f11091e;
    public static final int toolTipTitle = 0x7f11091f;
    /**
     * Twenty tutorial_ entries run from 0x7f110920 to 0x7f110933; most topics have both a
     * tutorial_<topic> and a tutorial_open_<topic> identifier.
     */
    public static final int tutorial = 0x7f110920;
    public static final int tutorial_faq = 0x7f110921;
    public static final int tutorial_freeflight = 0x7f110922;
    public static final int tutorial_getting_started = 0x7f110923;
    public static final int tutorial_grid = 0x7f110924;
    public static final int tutorial_manual = 0x7f110925;
    public static final int tutorial_open_faq = 0x7f110926;
    public static final int tutorial_open_freeflight = 0x7f110927;
    public static final int tutorial_open_getting_started = 0x7f110928;
    public static final int tutorial_open_grid = 0x7f110929;
    public static final int tutorial_open_manual = 0x7f11092a;
    public static final int tutorial_open_synetec_tour = 0x7f11092b;
    public static final int tutorial_open_polygon = 0x7f11092c;
    public static final int tutorial_open_troubleshooting = 0x7f11092d;
    public static final int tutorial_synetec_tour = 0x7f11092e;
    public static final int tutorial_polygon = 0x7f11092f;
    /**
     * The numbered polygon entries 1 to 3 take 0x7f110930 to 0x7f110932, right after their base
     * entry.
     */
    public static final int tutorial_polygon_1 = 0x7f110930;
    public static final int tutorial_polygon_2 = 0x7f110931;
    public static final int tutorial_polygon_3 = 0x7f110932;
    public static final int tutorial_troubleshooting = 0x7f110933;
    public static final int type = 0x7f110934;
    /**
     * Three entries share this prefix; like every field here, each holds only an int identifier
     * and not the text it names.
     */
    public static final int ublox_api_token = 0x7f110935;
    public static final int ublox_ephemeris_backup_server = 0x7f110936;
    public static final int ublox_ephemeris_main_server = 0x7f110937;
    public static final int unable_to_load_kml_ground_overlay = 0x7f110938;
    /**
     * The imperial units sit two values below their metric partners: unit_ft at 0x7f110939 and
     * unit_m at 0x7f11093b, with the same gap for the per-second forms.
     */
    public static final int unit_ft = 0x7f110939;
    public static final int unit_ft_over_s = 0x7f11093a;
    public static final int unit_m = 0x7f11093b;
    public static final int unit_m_over_s = 0x7f11093c;
    public static final int unit_percent = 0x7f11093d;
    public static final int up_label = 0x7f11093e;
    public static final int upload_failed = 0x7f11093f;
    public static final int upload_synchronizeview_not_synchronized = 0x7f110940;
    public static final int upload_synchronizeview_synchronized = 0x7f110941;
    public static final int upload_synchronizeview_synchronizing = 0x7f110942;
    public static final int uploading_mission = 0x7f110943;
    /**
     * Nine uri_ entries run from 0x7f110944 to 0x7f11094c; they are int identifiers, not the
     * addresses themselves.
     */
    public static final int uri_cloud_terms_of_service = 0x7f110944;
    public static final int uri_disclaimer = 0x7f110945;
    public static final int uri_eula = 0x7f110946;
    public static final int uri_faq = 0x7f110947;
    public static final int uri_forgot_my_password = 0x7f110948;
    public static final int uri_getting_started = 0x7f110949;
    public static final int uri_manual = 0x7f11094a;
    public static final int uri_privacy_policy = 0x7f11094b;
    public static final int uri_troubleshooting = 0x7f11094c;
    public static final int usage_exceeds_daily_maximum = 0x7f11094d;
    public static final int use_simulator = 0x7f11094e;
    public static final int user_name_or_password_incorrect = 0x7f11094f;
    /**
     * The three velocity axes take consecutive values, 0x7f110950 to 0x7f110952.
     */
    public static final int velocity_x = 0x7f110950;
    public static final int velocity_y = 0x7f110951;
    public static final int velocity_z = 0x7f110952;
    public static final int version = 0x7f110953;
    public static final int visit_support_site_for_help_installing_capture = 0x7f110954;
    public static final int visit_support_site_for_help_installing_plugin = 0x7f110955;
    public static final int welcome_to_pix4dcapture = 0x7f110956;
    public static final int writable_storage_cannot_be_found = 0x7f110957;
    /**
     * The three attitude entries are spread out by name order: pitch at 0x7f110885, roll at
     * 0x7f1108b5 and yaw here at 0x7f110958.
     */
    public static final int yaw = 0x7f110958;
    public static final int yes = 0x7f110959;
    public static final int yes_save = 0x7f11095a;
    public static final int you_must_abort_the_mission_or_wait_for_it_to_finish_before_you_can_go_back = 0x7f11095b;
    /**
     * This is the last field, at 0x7f11095c. From 0x7f1107fd that is 0x15f, or 351 steps, which
     * matches the 352 fields, and the next value in the run is 0x7f11095d.
     */
    public static final int yuneec_switches_warning_preflight_message_title = 0x7f11095c;
}
