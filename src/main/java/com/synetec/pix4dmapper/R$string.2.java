/*
 * Maps names to integer handles for string resources that describe bundled third-party libraries,
 * with one group of fields per library and one field per attribute such as name, artifact id,
 * description, licence id, owner or year. Every field is a compile-time int constant, so javac
 * copies its value into each class that reads it at that class's compile time. The fields are
 * sorted by full name and their values rise by exactly one in declaration order, so position and
 * value move together. Each handle resolves to its text through the platform resource lookup, for
 * example Resources.getString(int).
 */
package com.synetec.pix4dmapper;

/**
 * String resource IDs, including those for the licence and library attribution texts.
 */
public final class R$string {
    /**
     * Names follow library_<group>__<artifact>_<key>. The double underscore ends the group. The
     * key is everything after the last single underscore, because every key here is camelCase with
     * no underscore. Here that gives group com_google_android_gms, artifact
     * play_services_measurement_sdk and key libraryArtifactId. Its value, 0x7f110545, is the
     * lowest in the class.
     */
    public static final int library_com_google_android_gms__play_services_measurement_sdk_libraryArtifactId=0x7f110545;

    /**
     * 0x7f110546 is 0x7f110545 plus one, the next field in declaration order. All values share the
     * upper 16 bits 0x7f11 and differ only in the low half. Adding a name in sorted position would
     * shift every later value up by one.
     */
    public static final int library_com_google_android_gms__play_services_measurement_sdk_libraryDescription=0x7f110546;

    /**
     * This is a constant expression, so a class that reads this field holds a copy of 0x7f110547
     * in its own bytecode. If this value changes, every reader must be recompiled, or it keeps
     * fetching whatever string now sits at the old handle.
     */
    public static final int library_com_google_android_gms__play_services_measurement_sdk_libraryName=0x7f110547;

    public static final int library_com_google_android_gms__play_services_measurement_sdk_libraryVersion=0x7f110548;

    /**
     * This group ends at licenseId with five keys and has no year, while the placereport group
     * that follows has six. Code that walks keys per library has to treat each key as optional,
     * and a lookup for an absent key here fails at compile time.
     */
    public static final int library_com_google_android_gms__play_services_measurement_sdk_licenseId=0x7f110549;

    public static final int library_com_google_android_gms__play_services_places_placereport_libraryArtifactId=0x7f11054a;

    public static final int library_com_google_android_gms__play_services_places_placereport_libraryDescription=0x7f11054b;

    public static final int library_com_google_android_gms__play_services_places_placereport_libraryName=0x7f11054c;

    public static final int library_com_google_android_gms__play_services_places_placereport_libraryVersion=0x7f11054d;

    public static final int library_com_google_android_gms__play_services_places_placereport_licenseId=0x7f11054e;

    /**
     * The year key sorts last among a group's keys, because 'y' comes after every other leading
     * key letter used here. That is why it closes the placereport group at 0x7f11054f, right
     * before the stats group begins at 0x7f110550.
     */
    public static final int library_com_google_android_gms__play_services_places_placereport_year=0x7f11054f;

    public static final int library_com_google_android_gms__play_services_stats_libraryArtifactId=0x7f110550;

    public static final int library_com_google_android_gms__play_services_stats_libraryDescription=0x7f110551;

    public static final int library_com_google_android_gms__play_services_stats_libraryName=0x7f110552;

    public static final int library_com_google_android_gms__play_services_stats_libraryVersion=0x7f110553;

    public static final int library_com_google_android_gms__play_services_stats_licenseId=0x7f110554;

    public static final int library_com_google_android_gms__play_services_tasks_libraryArtifactId=0x7f110555;

    public static final int library_com_google_android_gms__play_services_tasks_libraryDescription=0x7f110556;

    public static final int library_com_google_android_gms__play_services_tasks_libraryName=0x7f110557;

    public static final int library_com_google_android_gms__play_services_tasks_libraryVersion=0x7f110558;

    public static final int library_com_google_android_gms__play_services_tasks_licenseId=0x7f110559;

    public static final int library_com_google_android_gms__play_services_tasks_year=0x7f11055a;

    /**
     * The material group carries eleven keys, adding author, isOpenSource, libraryWebsite, owner,
     * repositoryLink and year to the basic five. isOpenSource is a string handle like the rest,
     * not a Java boolean, so any caller must read and interpret its text itself.
     */
    public static final int library_com_google_android_material__material_author=0x7f11055b;

    public static final int library_com_google_android_material__material_isOpenSource=0x7f11055c;

    public static final int library_com_google_android_material__material_libraryArtifactId=0x7f11055d;

    public static final int library_com_google_android_material__material_libraryDescription=0x7f11055e;

    public static final int library_com_google_android_material__material_libraryName=0x7f11055f;

    public static final int library_com_google_android_material__material_libraryVersion=0x7f110560;

    public static final int library_com_google_android_material__material_libraryWebsite=0x7f110561;

    public static final int library_com_google_android_material__material_licenseId=0x7f110562;

    public static final int library_com_google_android_material__material_owner=0x7f110563;

    public static final int library_com_google_android_material__material_repositoryLink=0x7f110564;

    public static final int library_com_google_android_material__material_year=0x7f110565;

    /**
     * This group has author and authorWebsite but no isOpenSource or libraryWebsite. Within a
     * group the keys stay in ASCII order: author, authorWebsite, isOpenSource, libraryArtifactId,
     * libraryDescription, libraryName, libraryVersion, libraryWebsite, licenseId, owner,
     * repositoryLink, year.
     */
    public static final int library_com_google_auto_value__auto_value_author=0x7f110566;

    public static final int library_com_google_auto_value__auto_value_authorWebsite=0x7f110567;

    public static final int library_com_google_auto_value__auto_value_libraryArtifactId=0x7f110568;

    public static final int library_com_google_auto_value__auto_value_libraryDescription=0x7f110569;

    public static final int library_com_google_auto_value__auto_value_libraryName=0x7f11056a;

    public static final int library_com_google_auto_value__auto_value_libraryVersion=0x7f11056b;

    public static final int library_com_google_auto_value__auto_value_licenseId=0x7f11056c;

    public static final int library_com_google_auto_value__auto_value_owner=0x7f11056d;

    public static final int library_com_google_auto_value__auto_value_repositoryLink=0x7f11056e;

    public static final int library_com_google_auto_value__auto_value_year=0x7f11056f;

    /**
     * The jsr305 group opens with isOpenSource because it has no author keys. It runs from
     * 0x7f110570 to 0x7f110578, nine values for nine keys, with no gaps.
     */
    public static final int library_com_google_code_findbugs__jsr305_isOpenSource=0x7f110570;

    public static final int library_com_google_code_findbugs__jsr305_libraryArtifactId=0x7f110571;

    public static final int library_com_google_code_findbugs__jsr305_libraryDescription=0x7f110572;

    public static final int library_com_google_code_findbugs__jsr305_libraryName=0x7f110573;

    public static final int library_com_google_code_findbugs__jsr305_libraryVersion=0x7f110574;

    public static final int library_com_google_code_findbugs__jsr305_libraryWebsite=0x7f110575;

    public static final int library_com_google_code_findbugs__jsr305_licenseId=0x7f110576;

    public static final int library_com_google_code_findbugs__jsr305_repositoryLink=0x7f110577;

    public static final int library_com_google_code_findbugs__jsr305_year=0x7f110578;

    public static final int library_com_google_code_gson__gson_libraryArtifactId=0x7f110579;

    public static final int library_com_google_code_gson__gson_libraryDescription=0x7f11057a;

    public static final int library_com_google_code_gson__gson_libraryName=0x7f11057b;

    public static final int library_com_google_code_gson__gson_libraryVersion=0x7f11057c;

    public static final int library_com_google_code_gson__gson_licenseId=0x7f11057d;

    public static final int library_com_google_code_gson__gson_year=0x7f11057e;

    /**
     * Parsing by the last underscore keeps the two dagger_android artifacts apart.
     * dagger_android_support_year yields artifact dagger_android_support and key year, while
     * dagger_android_year yields artifact dagger_android. Splitting at the first underscore after
     * the double underscore would merge them.
     */
    public static final int library_com_google_dagger__dagger_android_author=0x7f11057f;

    public static final int library_com_google_dagger__dagger_android_authorWebsite=0x7f110580;

    public static final int library_com_google_dagger__dagger_android_isOpenSource=0x7f110581;

    public static final int library_com_google_dagger__dagger_android_libraryArtifactId=0x7f110582;

    public static final int library_com_google_dagger__dagger_android_libraryDescription=0x7f110583;

    public static final int library_com_google_dagger__dagger_android_libraryName=0x7f110584;

    public static final int library_com_google_dagger__dagger_android_libraryVersion=0x7f110585;

    public static final int library_com_google_dagger__dagger_android_libraryWebsite=0x7f110586;

    public static final int library_com_google_dagger__dagger_android_licenseId=0x7f110587;

    public static final int library_com_google_dagger__dagger_android_owner=0x7f110588;

    public static final int library_com_google_dagger__dagger_android_repositoryLink=0x7f110589;

    /**
     * The support group is nested inside the dagger_android run because the sort compares full
     * names. After dagger_android_ the next letter is 's' for support, which sorts before 'y' for
     * year, so all twelve support fields come before dagger_android_year.
     */
    public static final int library_com_google_dagger__dagger_android_support_author=0x7f11058a;

    public static final int library_com_google_dagger__dagger_android_support_authorWebsite=0x7f11058b;

    public static final int library_com_google_dagger__dagger_android_support_isOpenSource=0x7f11058c;

    public static final int library_com_google_dagger__dagger_android_support_libraryArtifactId=0x7f11058d;

    public static final int library_com_google_dagger__dagger_android_support_libraryDescription=0x7f11058e;

    public static final int library_com_google_dagger__dagger_android_support_libraryName=0x7f11058f;

    public static final int library_com_google_dagger__dagger_android_support_libraryVersion=0x7f110590;

    public static final int library_com_google_dagger__dagger_android_support_libraryWebsite=0x7f110591;

    public static final int library_com_google_dagger__dagger_android_support_licenseId=0x7f110592;

    public static final int library_com_google_dagger__dagger_android_support_owner=0x7f110593;

    public static final int library_com_google_dagger__dagger_android_support_repositoryLink=0x7f110594;

    public static final int library_com_google_dagger__dagger_android_support_year=0x7f110595;

    /**
     * dagger_android_year sits after the whole support group, at 0x7f110596, one past support_year
     * at 0x7f110595. A reader expecting each library's fields to be contiguous would miss this
     * one, so grouping must go by parsed artifact, not by position.
     */
    public static final int library_com_google_dagger__dagger_android_year=0x7f110596;

    /**
     * The plain dagger artifact follows both dagger_android groups. Comparing dagger_android with
     * dagger_author, both share dagger_a, and 'n' sorts before 'u'. Its twelve keys run from
     * 0x7f110597 to 0x7f1105a2.
     */
    public static final int library_com_google_dagger__dagger_author=0x7f110597;

    public static final int library_com_google_dagger__dagger_authorWebsite=0x7f110598;

    public static final int library_com_google_dagger__dagger_isOpenSource=0x7f110599;

    public static final int library_com_google_dagger__dagger_libraryArtifactId=0x7f11059a;

    public static final int library_com_google_dagger__dagger_libraryDescription=0x7f11059b;

    public static final int library_com_google_dagger__dagger_libraryName=0x7f11059c;

    public static final int library_com_google_dagger__dagger_libraryVersion=0x7f11059d;

    public static final int library_com_google_dagger__dagger_libraryWebsite=0x7f11059e;

    public static final int library_com_google_dagger__dagger_licenseId=0x7f11059f;

    public static final int library_com_google_dagger__dagger_owner=0x7f1105a0;

    public static final int library_com_google_dagger__dagger_repositoryLink=0x7f1105a1;

    public static final int library_com_google_dagger__dagger_year=0x7f1105a2;

    /**
     * Like the Firebase groups after it, this group has only the five basic keys, from
     * libraryArtifactId through licenseId. It has no author, owner, website or year handles to
     * fetch.
     */
    public static final int library_com_google_errorprone__error_prone_annotations_libraryArtifactId=0x7f1105a3;

    public static final int library_com_google_errorprone__error_prone_annotations_libraryDescription=0x7f1105a4;

    public static final int library_com_google_errorprone__error_prone_annotations_libraryName=0x7f1105a5;

    public static final int library_com_google_errorprone__error_prone_annotations_libraryVersion=0x7f1105a6;

    public static final int library_com_google_errorprone__error_prone_annotations_licenseId=0x7f1105a7;

    /**
     * Nine Firebase groups follow, each with the same five basic keys. They take 45 consecutive
     * values, from 0x7f1105a8 to 0x7f1105d4, because 0x5d4 minus 0x5a8 is 44, plus one for the
     * first value.
     */
    public static final int library_com_google_firebase__firebase_analytics_libraryArtifactId=0x7f1105a8;

    public static final int library_com_google_firebase__firebase_analytics_libraryDescription=0x7f1105a9;

    public static final int library_com_google_firebase__firebase_analytics_libraryName=0x7f1105aa;

    public static final int library_com_google_firebase__firebase_analytics_libraryVersion=0x7f1105ab;

    public static final int library_com_google_firebase__firebase_analytics_licenseId=0x7f1105ac;

    public static final int library_com_google_firebase__firebase_common_libraryArtifactId=0x7f1105ad;

    public static final int library_com_google_firebase__firebase_common_libraryDescription=0x7f1105ae;

    public static final int library_com_google_firebase__firebase_common_libraryName=0x7f1105af;

    public static final int library_com_google_firebase__firebase_common_libraryVersion=0x7f1105b0;

    public static final int library_com_google_firebase__firebase_common_licenseId=0x7f1105b1;

    public static final int library_com_google_firebase__firebase_components_libraryArtifactId=0x7f1105b2;

    public static final int library_com_google_firebase__firebase_components_libraryDescription=0x7f1105b3;

    public static final int library_com_google_firebase__firebase_components_libraryName=0x7f1105b4;

    public static final int library_com_google_firebase__firebase_components_libraryVersion=0x7f1105b5;

    public static final int library_com_google_firebase__firebase_components_licenseId=0x7f1105b6;

    public static final int library_com_google_firebase__firebase_crashlytics_libraryArtifactId=0x7f1105b7;

    public static final int library_com_google_firebase__firebase_crashlytics_libraryDescription=0x7f1105b8;

    public static final int library_com_google_firebase__firebase_crashlytics_libraryName=0x7f1105b9;

    public static final int library_com_google_firebase__firebase_crashlytics_libraryVersion=0x7f1105ba;

    public static final int library_com_google_firebase__firebase_crashlytics_licenseId=0x7f1105bb;

    public static final int library_com_google_firebase__firebase_crashlytics_ndk_libraryArtifactId=0x7f1105bc;

    public static final int library_com_google_firebase__firebase_crashlytics_ndk_libraryDescription=0x7f1105bd;

    public static final int library_com_google_firebase__firebase_crashlytics_ndk_libraryName=0x7f1105be;

    public static final int library_com_google_firebase__firebase_crashlytics_ndk_libraryVersion=0x7f1105bf;

    public static final int library_com_google_firebase__firebase_crashlytics_ndk_licenseId=0x7f1105c0;

    public static final int library_com_google_firebase__firebase_encoders_json_libraryArtifactId=0x7f1105c1;

    public static final int library_com_google_firebase__firebase_encoders_json_libraryDescription=0x7f1105c2;

    public static final int library_com_google_firebase__firebase_encoders_json_libraryName=0x7f1105c3;

    public static final int library_com_google_firebase__firebase_encoders_json_libraryVersion=0x7f1105c4;

    public static final int library_com_google_firebase__firebase_encoders_json_licenseId=0x7f1105c5;

    /**
     * installations_interop sorts before plain installations. After installations_, 'i' in interop
     * comes before 'l' in libraryArtifactId. So the interop group occupies 0x7f1105c6 to
     * 0x7f1105ca and the plain group 0x7f1105cb to 0x7f1105cf.
     */
    public static final int library_com_google_firebase__firebase_installations_interop_libraryArtifactId=0x7f1105c6;

    public static final int library_com_google_firebase__firebase_installations_interop_libraryDescription=0x7f1105c7;

    public static final int library_com_google_firebase__firebase_installations_interop_libraryName=0x7f1105c8;

    public static final int library_com_google_firebase__firebase_installations_interop_libraryVersion=0x7f1105c9;

    public static final int library_com_google_firebase__firebase_installations_interop_licenseId=0x7f1105ca;

    public static final int library_com_google_firebase__firebase_installations_libraryArtifactId=0x7f1105cb;

    public static final int library_com_google_firebase__firebase_installations_libraryDescription=0x7f1105cc;

    public static final int library_com_google_firebase__firebase_installations_libraryName=0x7f1105cd;

    public static final int library_com_google_firebase__firebase_installations_libraryVersion=0x7f1105ce;

    public static final int library_com_google_firebase__firebase_installations_licenseId=0x7f1105cf;

    public static final int library_com_google_firebase__firebase_measurement_connector_libraryArtifactId=0x7f1105d0;

    public static final int library_com_google_firebase__firebase_measurement_connector_libraryDescription=0x7f1105d1;

    public static final int library_com_google_firebase__firebase_measurement_connector_libraryName=0x7f1105d2;

    public static final int library_com_google_firebase__firebase_measurement_connector_libraryVersion=0x7f1105d3;

    public static final int library_com_google_firebase__firebase_measurement_connector_licenseId=0x7f1105d4;

    /**
     * The guava group has author, authorWebsite and owner but no isOpenSource, libraryWebsite or
     * repositoryLink. That gives nine values, 0x7f1105d5 through 0x7f1105dd.
     */
    public static final int library_com_google_guava__guava_author=0x7f1105d5;

    public static final int library_com_google_guava__guava_authorWebsite=0x7f1105d6;

    public static final int library_com_google_guava__guava_libraryArtifactId=0x7f1105d7;

    public static final int library_com_google_guava__guava_libraryDescription=0x7f1105d8;

    public static final int library_com_google_guava__guava_libraryName=0x7f1105d9;

    public static final int library_com_google_guava__guava_libraryVersion=0x7f1105da;

    public static final int library_com_google_guava__guava_licenseId=0x7f1105db;

    public static final int library_com_google_guava__guava_owner=0x7f1105dc;

    public static final int library_com_google_guava__guava_year=0x7f1105dd;

    /**
     * The eight keys here begin at isOpenSource and include libraryWebsite and year, but no author
     * or owner. The values run from 0x7f1105de to 0x7f1105e5.
     */
    public static final int library_com_google_j2objc__j2objc_annotations_isOpenSource=0x7f1105de;

    public static final int library_com_google_j2objc__j2objc_annotations_libraryArtifactId=0x7f1105df;

    public static final int library_com_google_j2objc__j2objc_annotations_libraryDescription=0x7f1105e0;

    public static final int library_com_google_j2objc__j2objc_annotations_libraryName=0x7f1105e1;

    public static final int library_com_google_j2objc__j2objc_annotations_libraryVersion=0x7f1105e2;

    public static final int library_com_google_j2objc__j2objc_annotations_libraryWebsite=0x7f1105e3;

    public static final int library_com_google_j2objc__j2objc_annotations_licenseId=0x7f1105e4;

    public static final int library_com_google_j2objc__j2objc_annotations_year=0x7f1105e5;

    public static final int library_com_gu__option_libraryArtifactId=0x7f1105e6;

    public static final int library_com_gu__option_libraryDescription=0x7f1105e7;

    public static final int library_com_gu__option_libraryName=0x7f1105e8;

    public static final int library_com_gu__option_libraryVersion=0x7f1105e9;

    public static final int library_com_gu__option_licenseId=0x7f1105ea;

    public static final int library_com_gu__option_year=0x7f1105eb;

    /**
     * The ormlite android group carries all twelve keys seen in this class. The android artifact
     * precedes core because 'a' sorts before 'c', giving it 0x7f1105ec to 0x7f1105f7 and core
     * 0x7f1105f8 to 0x7f110603.
     */
    public static final int library_com_j256_ormlite__ormlite_android_author=0x7f1105ec;

    public static final int library_com_j256_ormlite__ormlite_android_authorWebsite=0x7f1105ed;

    public static final int library_com_j256_ormlite__ormlite_android_isOpenSource=0x7f1105ee;

    public static final int library_com_j256_ormlite__ormlite_android_libraryArtifactId=0x7f1105ef;

    public static final int library_com_j256_ormlite__ormlite_android_libraryDescription=0x7f1105f0;

    public static final int library_com_j256_ormlite__ormlite_android_libraryName=0x7f1105f1;

    public static final int library_com_j256_ormlite__ormlite_android_libraryVersion=0x7f1105f2;

    public static final int library_com_j256_ormlite__ormlite_android_libraryWebsite=0x7f1105f3;

    public static final int library_com_j256_ormlite__ormlite_android_licenseId=0x7f1105f4;

    public static final int library_com_j256_ormlite__ormlite_android_owner=0x7f1105f5;

    public static final int library_com_j256_ormlite__ormlite_android_repositoryLink=0x7f1105f6;

    public static final int library_com_j256_ormlite__ormlite_android_year=0x7f1105f7;

    public static final int library_com_j256_ormlite__ormlite_core_author=0x7f1105f8;

    public static final int library_com_j256_ormlite__ormlite_core_authorWebsite=0x7f1105f9;

    public static final int library_com_j256_ormlite__ormlite_core_isOpenSource=0x7f1105fa;

    public static final int library_com_j256_ormlite__ormlite_core_libraryArtifactId=0x7f1105fb;

    public static final int library_com_j256_ormlite__ormlite_core_libraryDescription=0x7f1105fc;

    public static final int library_com_j256_ormlite__ormlite_core_libraryName=0x7f1105fd;

    public static final int library_com_j256_ormlite__ormlite_core_libraryVersion=0x7f1105fe;

    public static final int library_com_j256_ormlite__ormlite_core_libraryWebsite=0x7f1105ff;

    /**
     * This value crosses a hex digit boundary: 0x7f1105ff plus one is 0x7f110600. Arithmetic on
     * these handles must treat them as plain integers, not as separate byte fields.
     */
    public static final int library_com_j256_ormlite__ormlite_core_licenseId=0x7f110600;

    public static final int library_com_j256_ormlite__ormlite_core_owner=0x7f110601;

    public static final int library_com_j256_ormlite__ormlite_core_repositoryLink=0x7f110602;

    public static final int library_com_j256_ormlite__ormlite_core_year=0x7f110603;

    /**
     * The disklrucache group has all twelve keys, from author at 0x7f110604 to year at 0x7f11060f.
     * Its group name has one underscore segment after com, and the double underscore still marks
     * where the artifact begins.
     */
    public static final int library_com_jakewharton__disklrucache_author=0x7f110604;

    public static final int library_com_jakewharton__disklrucache_authorWebsite=0x7f110605;

    public static final int library_com_jakewharton__disklrucache_isOpenSource=0x7f110606;

    public static final int library_com_jakewharton__disklrucache_libraryArtifactId=0x7f110607;

    public static final int library_com_jakewharton__disklrucache_libraryDescription=0x7f110608;

    public static final int library_com_jakewharton__disklrucache_libraryName=0x7f110609;

    public static final int library_com_jakewharton__disklrucache_libraryVersion=0x7f11060a;

    public static final int library_com_jakewharton__disklrucache_libraryWebsite=0x7f11060b;

    public static final int library_com_jakewharton__disklrucache_licenseId=0x7f11060c;

    public static final int library_com_jakewharton__disklrucache_owner=0x7f11060d;

    public static final int library_com_jakewharton__disklrucache_repositoryLink=0x7f11060e;

    public static final int library_com_jakewharton__disklrucache_year=0x7f11060f;

    /**
     * The appcompat binding artifact precedes the base binding artifact. After rxbinding_a, 'p'
     * sorts before 'u' in author. This group has eleven keys, lacking authorWebsite, and runs
     * 0x7f110610 to 0x7f11061a.
     */
    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_author=0x7f110610;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_isOpenSource=0x7f110611;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_libraryArtifactId=0x7f110612;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_libraryDescription=0x7f110613;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_libraryName=0x7f110614;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_libraryVersion=0x7f110615;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_libraryWebsite=0x7f110616;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_licenseId=0x7f110617;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_owner=0x7f110618;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_repositoryLink=0x7f110619;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_appcompat_year=0x7f11061a;

    /**
     * The base binding group has the same eleven keys as the appcompat one, without authorWebsite.
     * It occupies 0x7f11061b to 0x7f110625, directly after appcompat's year.
     */
    public static final int library_com_jakewharton_rxbinding3__rxbinding_author=0x7f11061b;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_isOpenSource=0x7f11061c;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_libraryArtifactId=0x7f11061d;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_libraryDescription=0x7f11061e;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_libraryName=0x7f11061f;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_libraryVersion=0x7f110620;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_libraryWebsite=0x7f110621;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_licenseId=0x7f110622;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_owner=0x7f110623;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_repositoryLink=0x7f110624;

    public static final int library_com_jakewharton_rxbinding3__rxbinding_year=0x7f110625;

    /**
     * This group has seven keys: the basic five plus repositoryLink and year, with no author,
     * owner or website handles. The values run from 0x7f110626 to 0x7f11062c.
     */
    public static final int library_com_jakewharton_rxrelay2__rxrelay_libraryArtifactId=0x7f110626;

    public static final int library_com_jakewharton_rxrelay2__rxrelay_libraryDescription=0x7f110627;

    public static final int library_com_jakewharton_rxrelay2__rxrelay_libraryName=0x7f110628;

    public static final int library_com_jakewharton_rxrelay2__rxrelay_libraryVersion=0x7f110629;

    public static final int library_com_jakewharton_rxrelay2__rxrelay_licenseId=0x7f11062a;

    public static final int library_com_jakewharton_rxrelay2__rxrelay_repositoryLink=0x7f11062b;

    public static final int library_com_jakewharton_rxrelay2__rxrelay_year=0x7f11062c;

    /**
     * This group's keys start at author and continue through isOpenSource, libraryWebsite and
     * licenseId, with a value per key from 0x7f11062d upward in the same sorted order as every
     * other group.
     */
    public static final int library_com_jaredrummler__android_processes_author=0x7f11062d;

    public static final int library_com_jaredrummler__android_processes_isOpenSource=0x7f11062e;

    public static final int library_com_jaredrummler__android_processes_libraryArtifactId=0x7f11062f;

    public static final int library_com_jaredrummler__android_processes_libraryDescription=0x7f110630;

    public static final int library_com_jaredrummler__android_processes_libraryName=0x7f110631;

    public static final int library_com_jaredrummler__android_processes_libraryVersion=0x7f110632;

    public static final int library_com_jaredrummler__android_processes_libraryWebsite=0x7f110633;

    public static final int library_com_jaredrummler__android_processes_licenseId=0x7f110634;

    /**
     * 0x7f110635 is the highest value in the class. Since 0x635 minus 0x545 is 240 and values rise
     * by one with no gaps, the class holds 241 fields, matching one field every two lines from the
     * first declaration to this one.
     */
    public static final int library_com_jaredrummler__android_processes_owner=0x7f110635;
}
