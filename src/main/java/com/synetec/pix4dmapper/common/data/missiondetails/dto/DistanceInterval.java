package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

/**
 * A pair of horizontal and vertical spacings. The implicit constructor leaves both at 0.
 */
public class DistanceInterval {

    @SerializedName("horizontal")
    public double mHorizontal;

    @SerializedName("vertical")
    public double mVertical;

    /**
     * Creates a {@link DistanceInterval} instance with horizontal and vertical values passed as
     * arguments.
     *
     * @param horizontal the horizontal distance interval.
     * @param vertical the vertical distance interval.
     *
     * @return a {@link DistanceInterval} instance with values passed as parameters.
     */
    public static DistanceInterval createDistanceInterval(double horizontal, double vertical) {
        // The arguments are stored unchecked, so zero or negative spacings pass through.
        DistanceInterval distanceInterval = new DistanceInterval();
        distanceInterval.setHorizontal(horizontal);
        distanceInterval.setVertical(vertical);
        return distanceInterval;
    }

    public double getHorizontal() {
        return mHorizontal;
    }

    public double getVertical() {
        return mVertical;
    }

    public void setHorizontal(double horizontal) {
        mHorizontal = horizontal;
    }

    public void setVertical(double vertical) {
        mVertical = vertical;
    }
}
