/*
 * Says where a photo's pose data came from, telemetry or EXIF, using one string for both Gson and
 * the value field. fromValue maps exact strings back through the static CONSTANTS map and throws
 * IllegalArgumentException on anything else.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum Source {

    @SerializedName("Telemetry")
    TELEMETRY("Telemetry"),
    @SerializedName("EXIF")
    EXIF("EXIF");
    public static final Map<String, Source> CONSTANTS = new HashMap<>();

    static {
        for (Source c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    public final String value;

    Source(String value) {
        this.value = value;
    }

    public static Source fromValue(String value) {
        Source constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        }
        return constant;
    }

    @Override
    public String toString() {
        return this.value;
    }

    public String value() {
        return this.value;
    }

}
