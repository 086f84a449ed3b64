/*
 * Base Gson data object that tags a region with its RegionType under the key "regionType"; the
 * getter and setter say survey region but read and write this same field.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class AbstractRegion {

    @SerializedName("regionType")
    public RegionType mRegionType;

    public AbstractRegion(RegionType regionType) {
        mRegionType = regionType;
    }

    public RegionType getSurveyRegionType() {
        return mRegionType;
    }

    public void setSurveyRegionType(RegionType surveyRegionType) {
        mRegionType = surveyRegionType;
    }
}
