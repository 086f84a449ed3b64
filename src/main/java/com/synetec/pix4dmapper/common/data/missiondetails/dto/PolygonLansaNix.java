/*
 * Holds the survey settings of a polygon-shaped mission: altitude, camera heading mode and pitch,
 * flight direction, front and side overlap, photo trigger mode, speed percentage and the survey
 * outline. It extends AbstractLansaNix and hands a MissionType to the base constructor.
 * createPolygonMission is the shorthand that fixes that type to POLYGON. The getters and setters
 * neither check nor convert values, so units and ranges are whatever writer and reader agree on.
 * Numeric fields start at 0.0 and object fields at null until set or read from JSON.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;
import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.datastructs.mission.TriggerMode;

public class PolygonLansaNix extends AbstractLansaNix {

    @SerializedName("altitude")
    public double mAltitude;

    @SerializedName("cameraHeadingType")
    public HeadingMode mCameraHeadingType;

    @SerializedName("cameraPitch")
    public double mCameraPitch;

    @SerializedName("flightDirection")
    public double mFlightDirection;

    @SerializedName("frontOverlap")
    public double mFrontOverlap;

    @SerializedName("photoTriggerType")
    public TriggerMode mPhotoTriggerType;

    @SerializedName("sideOverlap")
    public double mSideOverlap;

    @SerializedName("speedPercent")
    public double mSpeedPercent;

    /**
     * Declared as the concrete PolygonRegion rather than AbstractRegion, so Gson can build it from
     * JSON without any extra type selection.
     */
    @SerializedName("surveyRegion")
    public PolygonRegion mSurveyRegion;

    /**
     * With no no-argument constructor, Gson creates instances without running this one, so on
     * deserialization the mission type comes only from the JSON.
     */
    public PolygonLansaNix(MissionType missionType) {
        super(missionType);
    }

    public static PolygonLansaNix createPolygonMission() {
        return new PolygonLansaNix(MissionType.POLYGON);
    }

    public double getAltitude() {
        return mAltitude;
    }

    public HeadingMode getCameraHeadingType() {
        return mCameraHeadingType;
    }

    public double getCameraPitch() {
        return mCameraPitch;
    }

    public double getFlightDirection() {
        return mFlightDirection;
    }

    public double getFrontOverlap() {
        return mFrontOverlap;
    }

    public TriggerMode getPhotoTriggerType() {
        return mPhotoTriggerType;
    }

    public double getSideOverlap() {
        return mSideOverlap;
    }

    public double getSpeedPercent() {
        return mSpeedPercent;
    }

    public PolygonRegion getSurveyRegion() {
        return mSurveyRegion;
    }

    public void setAltitude(double altitude) {
        this.mAltitude = altitude;
    }

    public void setCameraHeadingType(HeadingMode cameraHeadingType) {
        this.mCameraHeadingType = cameraHeadingType;
    }

    public void setCameraPitch(double cameraPitch) {
        this.mCameraPitch = cameraPitch;
    }

    public void setFlightDirection(double flightDirection) {
        this.mFlightDirection = flightDirection;
    }

    public void setFrontOverlap(double frontOverlap) {
        this.mFrontOverlap = frontOverlap;
    }

    public void setPhotoTriggerType(TriggerMode photoTriggerType) {
        this.mPhotoTriggerType = photoTriggerType;
    }

    public void setSideOverlap(double sideOverlap) {
        this.mSideOverlap = sideOverlap;
    }

    public void setSpeedPercent(double speedPercent) {
        this.mSpeedPercent = speedPercent;
    }

    public void setSurveyRegion(PolygonRegion surveyRegion) {
        this.mSurveyRegion = surveyRegion;
    }

}
