/*
 * Describes one point of a flight path: a location, aircraft and camera orientations, a radius and
 * a set of WaypointFlags marking what happens there. The only constructor stores all five values
 * as given, including the same flags set object, so later changes to that set show through the
 * waypoint. With no no-argument constructor, Gson builds instances without running it.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.EnumSet;

public class Waypoint {

    @SerializedName("cameraOrientation")
    public GeoOrientation cameraOrientation;

    /**
     * EnumSet is abstract; Gson creates it as an empty set of the declared element type and fills
     * it from the JSON names such as TakePhoto.
     */
    @SerializedName("flags")
    public EnumSet<WaypointFlags> flags;

    @SerializedName("location")
    public GeoCoordinate location;

    @SerializedName("orientation")
    public GeoOrientation orientation;

    @SerializedName("radius")
    public double radius;

    /**
     * The argument order (flags, orientation, camera orientation, location, radius) differs from
     * field order, and both orientations share a type, so swapping them still compiles.
     */
    public Waypoint(EnumSet<WaypointFlags> flags, GeoOrientation orientation, GeoOrientation cameraOrientation, GeoCoordinate location, double radius) {
        this.flags = flags;
        this.orientation = orientation;
        this.cameraOrientation = cameraOrientation;
        this.location = location;
        this.radius = radius;
    }

    public GeoOrientation getCameraOrientation() {
        return cameraOrientation;
    }

    public EnumSet<WaypointFlags> getFlags() {
        return flags;
    }

    public GeoCoordinate getLocation() {
        return location;
    }

    public GeoOrientation getOrientation() {
        return orientation;
    }

    public double getRadius() {
        return radius;
    }

    public void setCameraOrientation(GeoOrientation cameraOrientation) {
        this.cameraOrientation = cameraOrientation;
    }

    public void setFlags(EnumSet<WaypointFlags> flags) {
        this.flags = flags;
    }

    public void setLocation(GeoCoordinate location) {
        this.location = location;
    }

    public void setOrientation(GeoOrientation orientation) {
        this.orientation = orientation;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

}
