/*
 * Holds 237 public int constants, one per pairing of a bundled library with a metadata key
 * (author, owner, year, license id, name, version, description, artifact id, website, repository
 * link, open-source flag). No methods run; callers read the fields directly, and because each is a
 * static final int with a literal initializer, the Java compiler copies the value into every class
 * that reads it. Values rise by exactly one from 0x7f110458 to 0x7f110544 in the lexicographic
 * order of the field names. No state is shared and no call order applies.
 */
package com.synetec.pix4dmapper;

/**
 * Final, so it cannot be subclassed, and it holds only static members, so no instance is needed to
 * read them. Every field is a constant variable, which lets it appear in switch case labels and
 * annotation values. Because such constants are inlined at compile time, a class compiled against
 * an old value keeps that old number until it is recompiled. Nothing here checks that two fields
 * hold distinct values.
 */
public final class R$string {
    /**
     * Each name is "library_", then a dotted group written with underscores, a double underscore,
     * then the artifact, then the key. The group here has only three keys, at 0x7f110458 through
     * 0x7f11045a, in the same alphabetical key order that the fuller groups below follow.
     */
    public static final int library_com_amazonaws__aws_android_sdk_s3_libraryWebsite = 0x7f110458;
    public static final int library_com_amazonaws__aws_android_sdk_s3_licenseId = 0x7f110459;
    public static final int library_com_amazonaws__aws_android_sdk_s3_year = 0x7f11045a;
    /**
     * This group has ten keys but no year key, at 0x7f11045b through 0x7f110464. For example,
     * author is 0x7f11045b and libraryName is 0x7f11045f, four steps apart, because isOpenSource,
     * libraryArtifactId and libraryDescription sort between them.
     */
    public static final int library_com_annimon__stream_author = 0x7f11045b;
    public static final int library_com_annimon__stream_isOpenSource = 0x7f11045c;
    public static final int library_com_annimon__stream_libraryArtifactId = 0x7f11045d;
    public static final int library_com_annimon__stream_libraryDescription = 0x7f11045e;
    public static final int library_com_annimon__stream_libraryName = 0x7f11045f;
    public static final int library_com_annimon__stream_libraryVersion = 0x7f110460;
    public static final int library_com_annimon__stream_libraryWebsite = 0x7f110461;
    public static final int library_com_annimon__stream_licenseId = 0x7f110462;
    public static final int library_com_annimon__stream_owner = 0x7f110463;
    public static final int library_com_annimon__stream_repositoryLink = 0x7f110464;
    /**
     * A full eleven-key group running from 0x7f110465 to 0x7f11046f; 0x46f minus 0x465 is 10, so
     * the eleven values have no gap. The key order is the same in every group because the keys
     * themselves are sorted: "libraryWebsite" comes before "licenseId" since 'b' precedes 'c'.
     */
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_author = 0x7f110465;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_isOpenSource = 0x7f110466;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_libraryArtifactId = 0x7f110467;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_libraryDescription = 0x7f110468;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_libraryName = 0x7f110469;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_libraryVersion = 0x7f11046a;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_libraryWebsite = 0x7f11046b;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_licenseId = 0x7f11046c;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_owner = 0x7f11046d;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_repositoryLink = 0x7f11046e;
    public static final int library_com_davemorrissey_labs__subsampling_scale_image_view_year = 0x7f11046f;
    /**
     * First of several groups that share one group prefix and differ only after the double
     * underscore. They are ordered drawee, fbcore, fresco, imagepipeline by that suffix. This one
     * spans 0x7f110470 to 0x7f11047a.
     */
    public static final int library_com_facebook_fresco__drawee_author = 0x7f110470;
    public static final int library_com_facebook_fresco__drawee_isOpenSource = 0x7f110471;
    public static final int library_com_facebook_fresco__drawee_libraryArtifactId = 0x7f110472;
    public static final int library_com_facebook_fresco__drawee_libraryDescription = 0x7f110473;
    public static final int library_com_facebook_fresco__drawee_libraryName = 0x7f110474;
    public static final int library_com_facebook_fresco__drawee_libraryVersion = 0x7f110475;
    public static final int library_com_facebook_fresco__drawee_libraryWebsite = 0x7f110476;
    public static final int library_com_facebook_fresco__drawee_licenseId = 0x7f110477;
    public static final int library_com_facebook_fresco__drawee_owner = 0x7f110478;
    public static final int library_com_facebook_fresco__drawee_repositoryLink = 0x7f110479;
    public static final int library_com_facebook_fresco__drawee_year = 0x7f11047a;
    /**
     * Eleven keys from 0x7f11047b to 0x7f110485, continuing straight on from the previous group's
     * year at 0x7f11047a.
     */
    public static final int library_com_facebook_fresco__fbcore_author = 0x7f11047b;
    public static final int library_com_facebook_fresco__fbcore_isOpenSource = 0x7f11047c;
    public static final int library_com_facebook_fresco__fbcore_libraryArtifactId = 0x7f11047d;
    public static final int library_com_facebook_fresco__fbcore_libraryDescription = 0x7f11047e;
    public static final int library_com_facebook_fresco__fbcore_libraryName = 0x7f11047f;
    public static final int library_com_facebook_fresco__fbcore_libraryVersion = 0x7f110480;
    public static final int library_com_facebook_fresco__fbcore_libraryWebsite = 0x7f110481;
    public static final int library_com_facebook_fresco__fbcore_licenseId = 0x7f110482;
    public static final int library_com_facebook_fresco__fbcore_owner = 0x7f110483;
    public static final int library_com_facebook_fresco__fbcore_repositoryLink = 0x7f110484;
    public static final int library_com_facebook_fresco__fbcore_year = 0x7f110485;
    /**
     * Eleven keys from 0x7f110486 to 0x7f110490. The same artifact word appears in both the group
     * and the suffix here, but only the full name decides its place in the order.
     */
    public static final int library_com_facebook_fresco__fresco_author = 0x7f110486;
    public static final int library_com_facebook_fresco__fresco_isOpenSource = 0x7f110487;
    public static final int library_com_facebook_fresco__fresco_libraryArtifactId = 0x7f110488;
    public static final int library_com_facebook_fresco__fresco_libraryDescription = 0x7f110489;
    public static final int library_com_facebook_fresco__fresco_libraryName = 0x7f11048a;
    public static final int library_com_facebook_fresco__fresco_libraryVersion = 0x7f11048b;
    public static final int library_com_facebook_fresco__fresco_libraryWebsite = 0x7f11048c;
    public static final int library_com_facebook_fresco__fresco_licenseId = 0x7f11048d;
    public static final int library_com_facebook_fresco__fresco_owner = 0x7f11048e;
    public static final int library_com_facebook_fresco__fresco_repositoryLink = 0x7f11048f;
    public static final int library_com_facebook_fresco__fresco_year = 0x7f110490;
    /**
     * Only this library's author key precedes the nested base group. "author" sorts before
     * "base_...", which sorts before "isOpenSource", so this library's keys are split around the
     * base block. Code that scans values must not assume one library's keys are contiguous.
     */
    public static final int library_com_facebook_fresco__imagepipeline_author = 0x7f110491;
    /**
     * The base group's eleven keys fill 0x7f110492 to 0x7f11049c, wedged between the enclosing
     * library's author at 0x7f110491 and its isOpenSource at 0x7f11049d.
     */
    public static final int library_com_facebook_fresco__imagepipeline_base_author = 0x7f110492;
    public static final int library_com_facebook_fresco__imagepipeline_base_isOpenSource = 0x7f110493;
    public static final int library_com_facebook_fresco__imagepipeline_base_libraryArtifactId = 0x7f110494;
    public static final int library_com_facebook_fresco__imagepipeline_base_libraryDescription = 0x7f110495;
    public static final int library_com_facebook_fresco__imagepipeline_base_libraryName = 0x7f110496;
    public static final int library_com_facebook_fresco__imagepipeline_base_libraryVersion = 0x7f110497;
    public static final int library_com_facebook_fresco__imagepipeline_base_libraryWebsite = 0x7f110498;
    public static final int library_com_facebook_fresco__imagepipeline_base_licenseId = 0x7f110499;
    public static final int library_com_facebook_fresco__imagepipeline_base_owner = 0x7f11049a;
    public static final int library_com_facebook_fresco__imagepipeline_base_repositoryLink = 0x7f11049b;
    public static final int library_com_facebook_fresco__imagepipeline_base_year = 0x7f11049c;
    /**
     * The enclosing library resumes here with its remaining ten keys, 0x7f11049d to 0x7f1104a6, so
     * together with its author it still has all eleven keys.
     */
    public static final int library_com_facebook_fresco__imagepipeline_isOpenSource = 0x7f11049d;
    public static final int library_com_facebook_fresco__imagepipeline_libraryArtifactId = 0x7f11049e;
    public static final int library_com_facebook_fresco__imagepipeline_libraryDescription = 0x7f11049f;
    public static final int library_com_facebook_fresco__imagepipeline_libraryName = 0x7f1104a0;
    public static final int library_com_facebook_fresco__imagepipeline_libraryVersion = 0x7f1104a1;
    public static final int library_com_facebook_fresco__imagepipeline_libraryWebsite = 0x7f1104a2;
    public static final int library_com_facebook_fresco__imagepipeline_licenseId = 0x7f1104a3;
    public static final int library_com_facebook_fresco__imagepipeline_owner = 0x7f1104a4;
    public static final int library_com_facebook_fresco__imagepipeline_repositoryLink = 0x7f1104a5;
    public static final int library_com_facebook_fresco__imagepipeline_year = 0x7f1104a6;
    /**
     * Eleven keys from 0x7f1104a7 to 0x7f1104b1. This group sorts after the earlier ones sharing
     * the first group segment because its second segment differs in its first letter.
     */
    public static final int library_com_facebook_soloader__soloader_author = 0x7f1104a7;
    public static final int library_com_facebook_soloader__soloader_isOpenSource = 0x7f1104a8;
    public static final int library_com_facebook_soloader__soloader_libraryArtifactId = 0x7f1104a9;
    public static final int library_com_facebook_soloader__soloader_libraryDescription = 0x7f1104aa;
    public static final int library_com_facebook_soloader__soloader_libraryName = 0x7f1104ab;
    public static final int library_com_facebook_soloader__soloader_libraryVersion = 0x7f1104ac;
    public static final int library_com_facebook_soloader__soloader_libraryWebsite = 0x7f1104ad;
    public static final int library_com_facebook_soloader__soloader_licenseId = 0x7f1104ae;
    public static final int library_com_facebook_soloader__soloader_owner = 0x7f1104af;
    public static final int library_com_facebook_soloader__soloader_repositoryLink = 0x7f1104b0;
    public static final int library_com_facebook_soloader__soloader_year = 0x7f1104b1;
    /**
     * Eleven keys from 0x7f1104b2 to 0x7f1104bc, the first of the groups whose name begins with
     * the github prefix.
     */
    public static final int library_com_github_bumptech_glide__glide_author = 0x7f1104b2;
    public static final int library_com_github_bumptech_glide__glide_isOpenSource = 0x7f1104b3;
    public static final int library_com_github_bumptech_glide__glide_libraryArtifactId = 0x7f1104b4;
    public static final int library_com_github_bumptech_glide__glide_libraryDescription = 0x7f1104b5;
    public static final int library_com_github_bumptech_glide__glide_libraryName = 0x7f1104b6;
    public static final int library_com_github_bumptech_glide__glide_libraryVersion = 0x7f1104b7;
    public static final int library_com_github_bumptech_glide__glide_libraryWebsite = 0x7f1104b8;
    public static final int library_com_github_bumptech_glide__glide_licenseId = 0x7f1104b9;
    public static final int library_com_github_bumptech_glide__glide_owner = 0x7f1104ba;
    public static final int library_com_github_bumptech_glide__glide_repositoryLink = 0x7f1104bb;
    public static final int library_com_github_bumptech_glide__glide_year = 0x7f1104bc;
    /**
     * Eleven keys from 0x7f1104bd to 0x7f1104c7; 0x4c7 minus 0x4bd is 10, matching eleven values
     * one apart.
     */
    public static final int library_com_github_frankiesardo__auto_parcel_author = 0x7f1104bd;
    public static final int library_com_github_frankiesardo__auto_parcel_isOpenSource = 0x7f1104be;
    public static final int library_com_github_frankiesardo__auto_parcel_libraryArtifactId = 0x7f1104bf;
    public static final int library_com_github_frankiesardo__auto_parcel_libraryDescription = 0x7f1104c0;
    public static final int library_com_github_frankiesardo__auto_parcel_libraryName = 0x7f1104c1;
    public static final int library_com_github_frankiesardo__auto_parcel_libraryVersion = 0x7f1104c2;
    public static final int library_com_github_frankiesardo__auto_parcel_libraryWebsite = 0x7f1104c3;
    public static final int library_com_github_frankiesardo__auto_parcel_licenseId = 0x7f1104c4;
    public static final int library_com_github_frankiesardo__auto_parcel_owner = 0x7f1104c5;
    public static final int library_com_github_frankiesardo__auto_parcel_repositoryLink = 0x7f1104c6;
    public static final int library_com_github_frankiesardo__auto_parcel_year = 0x7f1104c7;
    /**
     * Eleven keys from 0x7f1104c8 to 0x7f1104d2. These values continue the single run begun at the
     * top of the class, so no value here is reused anywhere else in it.
     */
    public static final int library_com_github_oxo42__stateless4j_author = 0x7f1104c8;
    public static final int library_com_github_oxo42__stateless4j_isOpenSource = 0x7f1104c9;
    public static final int library_com_github_oxo42__stateless4j_libraryArtifactId = 0x7f1104ca;
    public static final int library_com_github_oxo42__stateless4j_libraryDescription = 0x7f1104cb;
    public static final int library_com_github_oxo42__stateless4j_libraryName = 0x7f1104cc;
    public static final int library_com_github_oxo42__stateless4j_libraryVersion = 0x7f1104cd;
    public static final int library_com_github_oxo42__stateless4j_libraryWebsite = 0x7f1104ce;
    public static final int library_com_github_oxo42__stateless4j_licenseId = 0x7f1104cf;
    public static final int library_com_github_oxo42__stateless4j_owner = 0x7f1104d0;
    public static final int library_com_github_oxo42__stateless4j_repositoryLink = 0x7f1104d1;
    public static final int library_com_github_oxo42__stateless4j_year = 0x7f1104d2;
    /**
     * This group has nine keys and no isOpenSource or libraryWebsite, so author at 0x7f1104d3 is
     * followed directly by libraryArtifactId at 0x7f1104d4. A caller that wants a key absent from
     * a group has no field to compile against.
     */
    public static final int library_com_github_tony19__apktool_lib_author = 0x7f1104d3;
    public static final int library_com_github_tony19__apktool_lib_libraryArtifactId = 0x7f1104d4;
    public static final int library_com_github_tony19__apktool_lib_libraryDescription = 0x7f1104d5;
    public static final int library_com_github_tony19__apktool_lib_libraryName = 0x7f1104d6;
    public static final int library_com_github_tony19__apktool_lib_libraryVersion = 0x7f1104d7;
    public static final int library_com_github_tony19__apktool_lib_licenseId = 0x7f1104d8;
    public static final int library_com_github_tony19__apktool_lib_owner = 0x7f1104d9;
    public static final int library_com_github_tony19__apktool_lib_repositoryLink = 0x7f1104da;
    public static final int library_com_github_tony19__apktool_lib_year = 0x7f1104db;
    /**
     * Eleven keys from 0x7f1104dc to 0x7f1104e6. "classic" sorts before "core" because 'l'
     * precedes 'o', which places this group ahead of the next one.
     */
    public static final int library_com_github_tony19__logback_android_classic_author = 0x7f1104dc;
    public static final int library_com_github_tony19__logback_android_classic_isOpenSource = 0x7f1104dd;
    public static final int library_com_github_tony19__logback_android_classic_libraryArtifactId = 0x7f1104de;
    public static final int library_com_github_tony19__logback_android_classic_libraryDescription = 0x7f1104df;
    public static final int library_com_github_tony19__logback_android_classic_libraryName = 0x7f1104e0;
    public static final int library_com_github_tony19__logback_android_classic_libraryVersion = 0x7f1104e1;
    public static final int library_com_github_tony19__logback_android_classic_libraryWebsite = 0x7f1104e2;
    public static final int library_com_github_tony19__logback_android_classic_licenseId = 0x7f1104e3;
    public static final int library_com_github_tony19__logback_android_classic_owner = 0x7f1104e4;
    public static final int library_com_github_tony19__logback_android_classic_repositoryLink = 0x7f1104e5;
    public static final int library_com_github_tony19__logback_android_classic_year = 0x7f1104e6;
    /**
     * Eleven keys from 0x7f1104e7 to 0x7f1104f1, ending just before the group on the next line at
     * 0x7f1104f2.
     */
    public static final int library_com_github_tony19__logback_android_core_author = 0x7f1104e7;
    public static final int library_com_github_tony19__logback_android_core_isOpenSource = 0x7f1104e8;
    public static final int library_com_github_tony19__logback_android_core_libraryArtifactId = 0x7f1104e9;
    public static final int library_com_github_tony19__logback_android_core_libraryDescription = 0x7f1104ea;
    public static final int library_com_github_tony19__logback_android_core_libraryName = 0x7f1104eb;
    public static final int library_com_github_tony19__logback_android_core_libraryVersion = 0x7f1104ec;
    public static final int library_com_github_tony19__logback_android_core_libraryWebsite = 0x7f1104ed;
    public static final int library_com_github_tony19__logback_android_core_licenseId = 0x7f1104ee;
    public static final int library_com_github_tony19__logback_android_core_owner = 0x7f1104ef;
    public static final int library_com_github_tony19__logback_android_core_repositoryLink = 0x7f1104f0;
    public static final int library_com_github_tony19__logback_android_core_year = 0x7f1104f1;
    /**
     * This library has no repositoryLink key, and its keys are split: author through owner take
     * 0x7f1104f2 to 0x7f1104fa, the nested extensions group follows, and its year comes after,
     * because "owner" sorts before "rxjava2..." and "rxjava2..." sorts before "year".
     */
    public static final int library_com_gojuno_koptional__koptional_author = 0x7f1104f2;
    public static final int library_com_gojuno_koptional__koptional_isOpenSource = 0x7f1104f3;
    public static final int library_com_gojuno_koptional__koptional_libraryArtifactId = 0x7f1104f4;
    public static final int library_com_gojuno_koptional__koptional_libraryDescription = 0x7f1104f5;
    public static final int library_com_gojuno_koptional__koptional_libraryName = 0x7f1104f6;
    public static final int library_com_gojuno_koptional__koptional_libraryVersion = 0x7f1104f7;
    public static final int library_com_gojuno_koptional__koptional_libraryWebsite = 0x7f1104f8;
    public static final int library_com_gojuno_koptional__koptional_licenseId = 0x7f1104f9;
    public static final int library_com_gojuno_koptional__koptional_owner = 0x7f1104fa;
    /**
     * The nested extensions group has ten keys, also without repositoryLink, at 0x7f1104fb through
     * 0x7f110504.
     */
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_author = 0x7f1104fb;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_isOpenSource = 0x7f1104fc;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_libraryArtifactId = 0x7f1104fd;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_libraryDescription = 0x7f1104fe;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_libraryName = 0x7f1104ff;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_libraryVersion = 0x7f110500;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_libraryWebsite = 0x7f110501;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_licenseId = 0x7f110502;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_owner = 0x7f110503;
    public static final int library_com_gojuno_koptional__koptional_rxjava2_extensions_year = 0x7f110504;
    /**
     * The enclosing library's year at 0x7f110505 is one past the extensions group's last key,
     * closing the split.
     */
    public static final int library_com_gojuno_koptional__koptional_year = 0x7f110505;
    /**
     * The groups under this prefix carry only five keys each: artifact id, description, name,
     * version and license id. They have no author, owner, year, website, repository link or
     * open-source flag. This group spans 0x7f110506 to 0x7f11050a.
     */
    public static final int library_com_google_android_datatransport__transport_api_libraryArtifactId = 0x7f110506;
    public static final int library_com_google_android_datatransport__transport_api_libraryDescription = 0x7f110507;
    public static final int library_com_google_android_datatransport__transport_api_libraryName = 0x7f110508;
    public static final int library_com_google_android_datatransport__transport_api_libraryVersion = 0x7f110509;
    public static final int library_com_google_android_datatransport__transport_api_licenseId = 0x7f11050a;
    /**
     * Five keys from 0x7f11050b to 0x7f11050f. "backend" sorts between "api" and "runtime", which
     * fixes where this group sits.
     */
    public static final int library_com_google_android_datatransport__transport_backend_cct_libraryArtifactId = 0x7f11050b;
    public static final int library_com_google_android_datatransport__transport_backend_cct_libraryDescription = 0x7f11050c;
    public static final int library_com_google_android_datatransport__transport_backend_cct_libraryName = 0x7f11050d;
    public static final int library_com_google_android_datatransport__transport_backend_cct_libraryVersion = 0x7f11050e;
    public static final int library_com_google_android_datatransport__transport_backend_cct_licenseId = 0x7f11050f;
    /**
     * Five keys from 0x7f110510 to 0x7f110514, closing the three groups under the shared prefix.
     */
    public static final int library_com_google_android_datatransport__transport_runtime_libraryArtifactId = 0x7f110510;
    public static final int library_com_google_android_datatransport__transport_runtime_libraryDescription = 0x7f110511;
    public static final int library_com_google_android_datatransport__transport_runtime_libraryName = 0x7f110512;
    public static final int library_com_google_android_datatransport__transport_runtime_libraryVersion = 0x7f110513;
    public static final int library_com_google_android_datatransport__transport_runtime_licenseId = 0x7f110514;
    /**
     * Five keys from 0x7f110515 to 0x7f110519, the first group under the next prefix. These groups
     * are ordered by their suffix after the double underscore.
     */
    public static final int library_com_google_android_gms__play_services_ads_identifier_libraryArtifactId = 0x7f110515;
    public static final int library_com_google_android_gms__play_services_ads_identifier_libraryDescription = 0x7f110516;
    public static final int library_com_google_android_gms__play_services_ads_identifier_libraryName = 0x7f110517;
    public static final int library_com_google_android_gms__play_services_ads_identifier_libraryVersion = 0x7f110518;
    public static final int library_com_google_android_gms__play_services_ads_identifier_licenseId = 0x7f110519;
    /**
     * This group has six keys: the usual five plus year, at 0x7f11051a through 0x7f11051f.
     */
    public static final int library_com_google_android_gms__play_services_base_libraryArtifactId = 0x7f11051a;
    public static final int library_com_google_android_gms__play_services_base_libraryDescription = 0x7f11051b;
    public static final int library_com_google_android_gms__play_services_base_libraryName = 0x7f11051c;
    public static final int library_com_google_android_gms__play_services_base_libraryVersion = 0x7f11051d;
    public static final int library_com_google_android_gms__play_services_base_licenseId = 0x7f11051e;
    /**
     * Year sorts last in the group because 'y' follows every other key's first letter, so it takes
     * the highest value, 0x7f11051f.
     */
    public static final int library_com_google_android_gms__play_services_base_year = 0x7f11051f;
    /**
     * "base_" sorts before "basement" because '_' (0x5F) is below 'm' (0x6D). That puts this
     * six-key group, 0x7f110520 to 0x7f110525, right after the previous one.
     */
    public static final int library_com_google_android_gms__play_services_basement_libraryArtifactId = 0x7f110520;
    public static final int library_com_google_android_gms__play_services_basement_libraryDescription = 0x7f110521;
    public static final int library_com_google_android_gms__play_services_basement_libraryName = 0x7f110522;
    public static final int library_com_google_android_gms__play_services_basement_libraryVersion = 0x7f110523;
    public static final int library_com_google_android_gms__play_services_basement_licenseId = 0x7f110524;
    public static final int library_com_google_android_gms__play_services_basement_year = 0x7f110525;
    /**
     * Six keys including year, from 0x7f110526 to 0x7f11052b.
     */
    public static final int library_com_google_android_gms__play_services_location_libraryArtifactId = 0x7f110526;
    public static final int library_com_google_android_gms__play_services_location_libraryDescription = 0x7f110527;
    public static final int library_com_google_android_gms__play_services_location_libraryName = 0x7f110528;
    public static final int library_com_google_android_gms__play_services_location_libraryVersion = 0x7f110529;
    public static final int library_com_google_android_gms__play_services_location_licenseId = 0x7f11052a;
    public static final int library_com_google_android_gms__play_services_location_year = 0x7f11052b;
    /**
     * First of a family of five-key groups with no year. They are ordered api, base, impl, the
     * family's own keys, then sdk_api, since "api" < "base" < "impl" < "library..." < "licenseId"
     * < "sdk_api". This one spans 0x7f11052c to 0x7f110530.
     */
    public static final int library_com_google_android_gms__play_services_measurement_api_libraryArtifactId = 0x7f11052c;
    public static final int library_com_google_android_gms__play_services_measurement_api_libraryDescription = 0x7f11052d;
    public static final int library_com_google_android_gms__play_services_measurement_api_libraryName = 0x7f11052e;
    public static final int library_com_google_android_gms__play_services_measurement_api_libraryVersion = 0x7f11052f;
    public static final int library_com_google_android_gms__play_services_measurement_api_licenseId = 0x7f110530;
    /**
     * Five keys from 0x7f110531 to 0x7f110535, continuing the family order.
     */
    public static final int library_com_google_android_gms__play_services_measurement_base_libraryArtifactId = 0x7f110531;
    public static final int library_com_google_android_gms__play_services_measurement_base_libraryDescription = 0x7f110532;
    public static final int library_com_google_android_gms__play_services_measurement_base_libraryName = 0x7f110533;
    public static final int library_com_google_android_gms__play_services_measurement_base_libraryVersion = 0x7f110534;
    public static final int library_com_google_android_gms__play_services_measurement_base_licenseId = 0x7f110535;
    /**
     * Five keys from 0x7f110536 to 0x7f11053a. "impl" sorts before "library" because 'i' precedes
     * 'l'.
     */
    public static final int library_com_google_android_gms__play_services_measurement_impl_libraryArtifactId = 0x7f110536;
    public static final int library_com_google_android_gms__play_services_measurement_impl_libraryDescription = 0x7f110537;
    public static final int library_com_google_android_gms__play_services_measurement_impl_libraryName = 0x7f110538;
    public static final int library_com_google_android_gms__play_services_measurement_impl_libraryVersion = 0x7f110539;
    public static final int library_com_google_android_gms__play_services_measurement_impl_licenseId = 0x7f11053a;
    /**
     * The family's own unsuffixed keys, 0x7f11053b to 0x7f11053f, sit between impl and sdk_api
     * purely by string order of the full field names.
     */
    public static final int library_com_google_android_gms__play_services_measurement_libraryArtifactId = 0x7f11053b;
    public static final int library_com_google_android_gms__play_services_measurement_libraryDescription = 0x7f11053c;
    public static final int library_com_google_android_gms__play_services_measurement_libraryName = 0x7f11053d;
    public static final int library_com_google_android_gms__play_services_measurement_libraryVersion = 0x7f11053e;
    public static final int library_com_google_android_gms__play_services_measurement_licenseId = 0x7f11053f;
    /**
     * Five keys from 0x7f110540 to 0x7f110544, the last group in the class.
     */
    public static final int library_com_google_android_gms__play_services_measurement_sdk_api_libraryArtifactId = 0x7f110540;
    public static final int library_com_google_android_gms__play_services_measurement_sdk_api_libraryDescription = 0x7f110541;
    public static final int library_com_google_android_gms__play_services_measurement_sdk_api_libraryName = 0x7f110542;
    public static final int library_com_google_android_gms__play_services_measurement_sdk_api_libraryVersion = 0x7f110543;
    /**
     * The final value, 0x7f110544. 0x544 minus 0x458 is 0xEC, which is 236, so the 237 fields
     * cover the range with no gaps and no repeats. Editing any literal by hand would break that
     * one-step run and could collide with another field's value.
     */
    public static final int library_com_google_android_gms__play_services_measurement_sdk_api_licenseId = 0x7f110544;
}
