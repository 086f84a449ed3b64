/*
 * Tags which AbstractRegion subclass a region is: PolygonRegion sets POLYGON and RectangularRegion
 * sets RECTANGLE in their constructors. The static CONSTANTS map, built from values(), lets
 * fromValue map the exact JSON string back to a constant.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public enum RegionType {

    @SerializedName("Polygon")
    POLYGON("Polygon"),
    @SerializedName("Rectangle")
    RECTANGLE("Rectangle");
    public static final Map<String, RegionType> CONSTANTS = new HashMap<>();

    static {
        for (RegionType c : values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    public final String value;

    RegionType(String value) {
        this.value = value;
    }

    /**
     * Case-sensitive: "Rectangle" resolves, but "rectangle" or null throws
     * IllegalArgumentException.
     */
    public static RegionType fromValue(String value) {
        RegionType constant = CONSTANTS.get(value);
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
