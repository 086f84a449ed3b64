/*
 * Landing plan of type "Cone" described by approach altitude, distance and radius, a cone angle
 * and rotation, and a coordinate list. The constructor fixes the type string through
 * AbstractLandingPlan; each number starts at 0.0 and the coordinate at null until set. No unit or
 * range is enforced on any value.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConeLandingPlan extends AbstractLandingPlan {

    @SerializedName("approachAltitude")
    public double mApproachAltitude;

    @SerializedName("approachDistance")
    public double mApproachDistance;

    @SerializedName("approachRadius")
    public double mApproachRadius;

    @SerializedName("coneAngle")
    public double mConeAngle;

    @SerializedName("coneRotation")
    public double mConeRotation;

    /**
     * A plain list of doubles with no length or order enforced here, unlike GeoCoordinate, which
     * keeps longitude before latitude.
     */
    @SerializedName("coordinate")
    public List<Double> mCoordinate;

    /**
     * Passes "Cone" up, so the serialized object carries "landingType" as "Cone".
     */
    public ConeLandingPlan() {
        super("Cone");
    }

    public double getApproachAltitude() {
        return mApproachAltitude;
    }

    public double getApproachDistance() {
        return mApproachDistance;
    }

    public double getApproachRadius() {
        return mApproachRadius;
    }

    public double getConeAngle() {
        return mConeAngle;
    }

    public double getConeRotation() {
        return mConeRotation;
    }

    public List<Double> getCoordinate() {
        return mCoordinate;
    }

    public void setApproachAltitude(double approachAltitude) {
        mApproachAltitude = approachAltitude;
    }

    public void setApproachDistance(double approachDistance) {
        mApproachDistance = approachDistance;
    }

    public void setApproachRadius(double approachRadius) {
        mApproachRadius = approachRadius;
    }

    public void setConeAngle(double coneAngle) {
        mConeAngle = coneAngle;
    }

    public void setConeRotation(double coneRotation) {
        mConeRotation = coneRotation;
    }

    public void setCoordinate(List<Double> coordinate) {
        mCoordinate = coordinate;
    }
}
