/*
 * Enum of capture device kinds whose JSON form is the string in each SerializedName tag. A static
 * map from those strings to constants, built once when the class loads, lets fromValue parse a
 * string outside Gson, and toString returns that same string.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum CaptureDeviceType {

    @SerializedName("Copter") COPTER("Copter"),
    @SerializedName("FixedWing") FIXED_WING("FixedWing"),
    @SerializedName("HandHeld") HAND_HELD("HandHeld"),
    @SerializedName("Other") OTHER("Other");

    public final String value;
    public final static Map<String, CaptureDeviceType> CONSTANTS = new HashMap<>();

    static {
        for (CaptureDeviceType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    CaptureDeviceType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public String value() {
        return this.value;
    }

    /**
     * Case-sensitive: "Copter" gives COPTER, while "copter", an unknown string or null throws
     * IllegalArgumentException.
     */
    public static CaptureDeviceType fromValue(String value) {
        CaptureDeviceType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
