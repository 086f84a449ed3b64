/*
 * Records the state at which a photo was taken: location, aircraft orientation, a separate camera
 * orientation, velocity and a time value. Each field is bound to a JSON key and exposed through
 * plain getters and setters.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class Pose {

    @SerializedName("cameraOrientation")
    public GeoOrientation mCameraOrientation;

    @SerializedName("location")
    public GeoCoordinate mLocation;

    @SerializedName("orientation")
    public GeoOrientation mOrientation;

    /**
     * A primitive double with no unit or epoch stated here; a missing time key leaves 0.0 rather
     * than null, so an absent time and a zero time look the same.
     */
    @SerializedName("time")
    public double mTime;

    @SerializedName("velocity")
    public GeoVelocity mVelocity;

    public GeoOrientation getCameraOrientation() {
        return mCameraOrientation;
    }

    public GeoCoordinate getLocation() {
        return mLocation;
    }

    public GeoOrientation getOrientation() {
        return mOrientation;
    }

    public double getTime() {
        return mTime;
    }

    public GeoVelocity getVelocity() {
        return mVelocity;
    }

    public void setCameraOrientation(GeoOrientation cameraOrientation) {
        this.mCameraOrientation = cameraOrientation;
    }

    public void setLocation(GeoCoordinate location) {
        this.mLocation = location;
    }

    public void setOrientation(GeoOrientation orientation) {
        this.mOrientation = orientation;
    }

    public void setTime(double time) {
        this.mTime = time;
    }

    public void setVelocity(GeoVelocity velocity) {
        this.mVelocity = velocity;
    }

}
