/*
 * Gson data object holding a camera's numeric optics: focal length, sensor width, image width and
 * height, a minimum photo interval, and a LensType. Every number is a double stored as given, with
 * no unit conversion or range check, so callers and readers must agree on units. The six-argument
 * constructor sets every field at once, and the setters change one at a time.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class CameraParameters {

    @SerializedName("focalLength")
    public double mFocalLength;

    @SerializedName("sensorWidth")
    public double mSensorWidth;

    @SerializedName("imageWidth")
    public double mImageWidth;

    @SerializedName("imageHeight")
    public double mImageHeight;

    @SerializedName("photoIntervalMin")
    public double mPhotoIntervalMin;

    @SerializedName("lensType")
    public LensType mLensType;

    /**
     * Argument order matters because the first five are all doubles: focal length, sensor width,
     * image width, image height, then minimum photo interval; swapping two still compiles but
     * stores the wrong numbers. The parameters shadow the fields, so each assignment needs this.
     */
    public CameraParameters(double mFocalLength, double mSensorWidth, double mImageWidth, double mImageHeight, double mPhotoIntervalMin, LensType mLensType) {
        this.mFocalLength = mFocalLength;
        this.mSensorWidth = mSensorWidth;
        this.mImageWidth = mImageWidth;
        this.mImageHeight = mImageHeight;
        this.mPhotoIntervalMin = mPhotoIntervalMin;
        this.mLensType = mLensType;
    }

    public double getFocalLength() {
        return mFocalLength;
    }

    public double getImageHeight() {
        return mImageHeight;
    }

    public double getImageWidth() {
        return mImageWidth;
    }

    public LensType getLensType() {
        return mLensType;
    }

    public double getPhotoIntervalMin() {
        return mPhotoIntervalMin;
    }

    public double getSensorWidth() {
        return mSensorWidth;
    }

    public void setFocalLength(double mFocalLength) {
        this.mFocalLength = mFocalLength;
    }

    public void setImageHeight(double mImageHeight) {
        this.mImageHeight = mImageHeight;
    }

    public void setImageWidth(double mImageWidth) {
        this.mImageWidth = mImageWidth;
    }

    public void setLensType(LensType mLensType) {
        this.mLensType = mLensType;
    }

    public void setPhotoIntervalMin(double mPhotoIntervalMin) {
        this.mPhotoIntervalMin = mPhotoIntervalMin;
    }

    public void setSensorWidth(double mSensorWidth) {
        this.mSensorWidth = mSensorWidth;
    }
}
