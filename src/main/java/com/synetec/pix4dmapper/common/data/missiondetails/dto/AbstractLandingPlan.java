/*
 * Base Gson data object for a landing plan, holding only a type string that each shown subclass
 * fixes through this constructor, as "Circle" or "Cone".
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class AbstractLandingPlan {

    @SerializedName("landingType")
    public String mLandingType;

    public AbstractLandingPlan(String landingType) {
        mLandingType = landingType;
    }

    public String getLandingType() {
        return mLandingType;
    }

    public void setLandingType(String landingType) {
        mLandingType = landingType;
    }
}
