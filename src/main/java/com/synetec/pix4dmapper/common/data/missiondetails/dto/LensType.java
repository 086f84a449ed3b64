/*
 * Enumerates the two lens kinds, each tied to one string that Gson reads and writes through
 * @SerializedName and that the value field also holds. A static map built from values() lets
 * fromValue turn that string back into its constant, and toString and value() return it.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum LensType {

    @SerializedName("Perspective")
    PERSPECTIVE("Perspective"),
    @SerializedName("Fisheye")
    FISHEYE("Fisheye");
    public static final Map<String, LensType> CONSTANTS = new HashMap<>();

    static {
        for (LensType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    public final String value;

    LensType(String value) {
        this.value = value;
    }

    /**
     * The lookup is exact and case-sensitive, so "fisheye" or null finds nothing and throws
     * IllegalArgumentException carrying the input.
     */
    public static LensType fromValue(String value) {
        LensType constant = CONSTANTS.get(value);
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
