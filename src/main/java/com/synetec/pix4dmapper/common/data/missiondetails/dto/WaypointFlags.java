package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Actions attached to a waypoint, written under their camel-case wire names.
 */
public enum WaypointFlags {

    @SerializedName("TakePhoto")
    TAKE_PHOTO,
    @SerializedName("BeginCapture")
    BEGIN_CAPTURE,
    @SerializedName("EndCapture")
    END_CAPTURE,
    @SerializedName("BeginRegion")
    BEGIN_REGION,
}
