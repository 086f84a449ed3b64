/*
 * Gson data object for a plan whose mission type starts as MissionType.CIRCULAR, adding altitude,
 * angle between photos, trigger mode, poiAltitude, speed percent and a RectangularRegion survey
 * region. Numbers start at 0.0 and the trigger mode and region at null until a setter or Gson
 * fills them; no range or unit is checked on any value.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;
import com.synetec.datastructs.mission.TriggerMode;

public class CircularLansaNix extends AbstractLansaNix {

    @SerializedName("altitude")
    public double mAltitude;

    @SerializedName("angleBetweenPhotos")
    public double mAngleBetweenPhotos;

    @SerializedName("photoTriggerType")
    public TriggerMode mPhotoTriggerType;

    @SerializedName("poiAltitude")
    public double mPoiAltitude;

    @SerializedName("speedPercent")
    public double mSpeedPercent;

    @SerializedName("surveyRegion")
    public RectangularRegion mSurveyRegion;

    /**
     * Fixes the inherited mission type, so serialized output carries "missionType" as CIRCULAR's
     * SerializedName string without any caller setting it.
     */
    public CircularLansaNix() {
        super(MissionType.CIRCULAR);
    }

    /**
     * Creates a {@link CircularLansaNix} with default values.
     *
     * @return A circular mission plan with default values.
     */
    public static CircularLansaNix createCircularMission() {
        // Gives the same result as the constructor: numeric fields are 0.0 and the trigger mode
        // and survey region null, since nothing here fills in other values.
        return new CircularLansaNix();
    }

    public double getAltitude() {
        return mAltitude;
    }

    public double getAngleBetweenPhotos() {
        return mAngleBetweenPhotos;
    }

    public TriggerMode getPhotoTriggerType() {
        return mPhotoTriggerType;
    }

    public double getPoiAltitude() {
        return mPoiAltitude;
    }

    public double getSpeedPercent() {
        return mSpeedPercent;
    }

    public RectangularRegion getSurveyRegion() {
        return mSurveyRegion;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public void setAngleBetweenPhotos(double angleBetweenPhotos) {
        mAngleBetweenPhotos = angleBetweenPhotos;
    }

    public void setPhotoTriggerType(TriggerMode photoTriggerType) {
        mPhotoTriggerType = photoTriggerType;
    }

    public void setPoiAltitude(double poiAltitude) {
        mPoiAltitude = poiAltitude;
    }

    public void setSpeedPercent(double speedPercent) {
        mSpeedPercent = speedPercent;
    }

    public void setSurveyRegion(RectangularRegion surveyRegion) {
        mSurveyRegion = surveyRegion;
    }
}
