/*
 * Gson data object for a flight time, photo count and warning state, each given a start value so a
 * fresh instance has no null field.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class Expected {

    @SerializedName("flightTime")
    public float flightTime = 0.0f;

    /**
     * Starts at -1, a value no real photo count can take, so an unset count can be told apart from
     * a count of zero.
     */
    @SerializedName("photoCount")
    public int photoCount = -1;

    @SerializedName("warningState")
    public String warningState = "";

    public float getFlightTime() {
        return flightTime;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public String getWarningState() {
        return warningState;
    }

    public void setFlightTime(float flightTime) {
        this.flightTime = flightTime;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public void setWarningState(String warningState) {
        this.warningState = warningState;
    }
}
