/*
 * Gson data object carrying four free-form strings, country, language, platform and version, under
 * JSON keys of the same names. Only the implicit no-argument constructor exists, so each field
 * stays null until a setter runs or Gson fills it, and no format is checked on any value.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class AppInfo {

    @SerializedName("country")
    public String mCountry;

    @SerializedName("language")
    public String mLanguage;

    @SerializedName("platform")
    public String mPlatform;

    @SerializedName("version")
    public String mVersion;

    public String getCountry() {
        return mCountry;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public void setVersion(String version) {
        mVersion = version;
    }
}
