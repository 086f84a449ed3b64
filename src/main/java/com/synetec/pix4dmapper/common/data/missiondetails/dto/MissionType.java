/*
 * Lists the five flight-pattern kinds a mission can have, each bound to one string used by
 * @SerializedName and by the value field. The static CONSTANTS map, filled from values() when the
 * class loads, backs fromValue, which returns the matching constant or throws
 * IllegalArgumentException. There is no value() accessor here, so read the public value field or
 * call toString.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum MissionType {

    @SerializedName("Polygon")
    POLYGON("Polygon"),
    @SerializedName("Grid")
    GRID("Grid"),
    @SerializedName("DoubleGrid")
    DOUBLE_GRID("DoubleGrid"),
    @SerializedName("Circular")
    CIRCULAR("Circular"),
    @SerializedName("Freeflight")
    FREEFLIGHT("Freeflight");
    public static final Map<String, MissionType> CONSTANTS = new HashMap<>();

    static {
        for (MissionType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    public final String value;

    MissionType(String value) {
        this.value = value;
    }

    /**
     * Matching is exact: "DoubleGrid" gives DOUBLE_GRID, but "doublegrid" or "Double_Grid" throws.
     */
    public static MissionType fromValue(String value) {
        MissionType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

    @Override
    public String toString() {
        return this.value;
    }

}
