/*
 * Landing plan of type "Circle" given by a coordinate list and a radius; the coordinate starts
 * null and the radius 0.0 until set.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CircularLandingPlan extends AbstractLandingPlan {

    @SerializedName("coordinate")
    public List<Double> mCoordinate;

    @SerializedName("radius")
    public double mRadius;

    /**
     * Supplies the type string, so a new instance reports "Circle" unless setLandingType later
     * changes it.
     */
    public CircularLandingPlan() {
        super("Circle");
    }

    public List<Double> getCoordinate() {
        return mCoordinate;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setCoordinate(List<Double> coordinate) {
        mCoordinate = coordinate;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

}
