/*
 * Gson data object pairing a float flight time with a list of Photo entries under "flightTime" and
 * "photos"; they start at 0 and null until set or read.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Actual {

    @SerializedName("flightTime")
    public float mFlightTime;

    @SerializedName("photos")
    public List<Photo> mPhotos;

    public float getFlightTime() {
        return mFlightTime;
    }

    public List<Photo> getPhotos() {
        return mPhotos;
    }

    public void setFlightTime(float flightTime) {
        mFlightTime = flightTime;
    }

    public void setPhotos(List<Photo> photos) {
        mPhotos = photos;
    }
}
