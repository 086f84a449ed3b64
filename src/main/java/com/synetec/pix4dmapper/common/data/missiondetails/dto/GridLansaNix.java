/*
 * Gson data object for grid-style plans, shared by MissionType.GRID and MissionType.DOUBLE_GRID,
 * which differ only in the type passed to the constructor. It adds altitude, camera heading mode
 * and pitch, front and side overlap, trigger mode, speed percent and a RectangularRegion survey
 * region. The two static factories choose the type, and each other field keeps its Java default,
 * 0.0 or null, until a setter or Gson fills it.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;
import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.datastructs.mission.TriggerMode;

public class GridLansaNix extends AbstractLansaNix {

    @SerializedName("altitude")
    public double mAltitude;

    @SerializedName("cameraHeadingType")
    public HeadingMode mCameraHeadingType;

    @SerializedName("cameraPitch")
    public double mCameraPitch;

    /**
     * Stored as given; no range, whether 0 to 1 or 0 to 100, is enforced here, and the same holds
     * for side overlap.
     */
    @SerializedName("frontOverlap")
    public double mFrontOverlap;

    @SerializedName("photoTriggerType")
    public TriggerMode mPhotoTriggerType;

    @SerializedName("sideOverlap")
    public double mSideOverlap;

    /**
     * A double with no limit applied here, so values above 100 or below zero are stored unchanged.
     */
    @SerializedName("speedPercent")
    public double mSpeedPercent;

    @SerializedName("surveyRegion")
    public RectangularRegion mSurveyRegion;

    /**
     * The type is stored as given; the factories below pass GRID or DOUBLE_GRID, and nothing here
     * limits it to those two.
     */
    public GridLansaNix(MissionType missionType) {
        super(missionType);
    }

    /**
     * Creates a {@link GridLansaNix} with {@link MissionType#DOUBLE_GRID} passed as a
     * parameter to the constructor.
     *
     * @return a {@link GridLansaNix} with {@link MissionType#DOUBLE_GRID}.
     */
    public static GridLansaNix createDoubleGridLansaNix() {
        // Only the mission type differs from createGridMission; every other field is left at 0.0
        // or null for the caller to set.
        return new GridLansaNix(MissionType.DOUBLE_GRID);
    }

    /**
     * Creates a {@link GridLansaNix} with {@link MissionType#GRID} passed as a
     * parameter to the constructor.
     *
     * @return a {@link GridLansaNix} with {@link MissionType#GRID}.
     */
    public static GridLansaNix createGridMission() {
        return new GridLansaNix(MissionType.GRID);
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

    public RectangularRegion getSurveyRegion() {
        return mSurveyRegion;
    }

    public void setAltitude(double altitude) {
        mAltitude = altitude;
    }

    public void setCameraHeadingType(HeadingMode cameraHeadingType) {
        mCameraHeadingType = cameraHeadingType;
    }

    public void setCameraPitch(double cameraPitch) {
        mCameraPitch = cameraPitch;
    }

    public void setFrontOverlap(double frontOverlap) {
        mFrontOverlap = frontOverlap;
    }

    public void setPhotoTriggerType(TriggerMode photoTriggerType) {
        mPhotoTriggerType = photoTriggerType;
    }

    public void setSideOverlap(double sideOverlap) {
        mSideOverlap = sideOverlap;
    }

    public void setSpeedPercent(double speedPercent) {
        mSpeedPercent = speedPercent;
    }

    public void setSurveyRegion(RectangularRegion surveyRegion) {
        mSurveyRegion = surveyRegion;
    }
}
