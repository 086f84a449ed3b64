/*
 * Holds one setting, the minimum waypoint radius under the JSON key minRadius, which reads as 0.0
 * when absent.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class WaypointProperties {

    @SerializedName("minRadius")
    public double mMinRadius;

    public double getMinRadius() {
        return mMinRadius;
    }

    public void setMinRadius(double minRadius) {
        this.mMinRadius = minRadius;
    }

}
