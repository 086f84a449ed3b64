/*
 * Holds one camera's fixed parameters: focal length, sensor width, image width and height, and the
 * minimum interval between photos. Values are stored exactly as passed, with no unit conversion or
 * range checks.
 */
package com.synetec.pix4dmapper.common.data;

public class CameraParamsDescriptor {
    public double mFocalLength;
    public double mSensorWidth;
    public double mImageWidth;
    public double mImageHeight;
    public double mPhotoIntervalMin;

    /**
     * All five arguments are doubles taken by position, so swapping two of them, such as image
     * width and height, still compiles.
     */
    public CameraParamsDescriptor(double focalLength, double sensorWidth, double imageWidth, double imageHeight, double photoIntervalMin) {
        this.mFocalLength = focalLength;
        this.mSensorWidth = sensorWidth;
        this.mImageWidth = imageWidth;
        this.mImageHeight = imageHeight;
        this.mPhotoIntervalMin = photoIntervalMin;
    }

    /**
     * @return sensor width
     */
    public double getSensorWidth() {
        return mSensorWidth;
    }

    public double getImageWidth() { return mImageWidth; }

    public double getImageHeight() { return mImageHeight; }

    /**
     * @return focal length
     */
    public double getFocalLength() {
        return mFocalLength;
    }

    /**
     * @return photo interval, the minimum value obtainable by this camera
     */
    public double getPhotoIntervalMin() {
        return mPhotoIntervalMin;
    }
}
