/*
 * Groups a landing plan with the start waypoint location, which is kept as a raw list of numbers
 * rather than a coordinate type. The landing plan is declared as the abstract AbstractLandingPlan,
 * so reading it from JSON needs a Gson setup able to choose a concrete subclass.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class StagingPlan {

    @SerializedName("landingPlan")
    public AbstractLandingPlan mLandingPlan;

    /**
     * Starts as an empty ArrayList, so a plan built in code, or parsed without this key, returns a
     * list rather than null.
     */
    @SerializedName("startWaypointLocation")
    public List<Double> startWaypointLocation = new ArrayList<>();

    public AbstractLandingPlan getLandingPlan() {
        return mLandingPlan;
    }

    public List<Double> getStartWaypointLocation() {
        return startWaypointLocation;
    }

    public void setLandingPlan(AbstractLandingPlan landingPlan) {
        this.mLandingPlan = landingPlan;
    }

    public void setStartWaypointLocation(List<Double> startWaypointLocation) {
        this.startWaypointLocation = startWaypointLocation;
    }

}
