/*
 * Describes an image overlay on a project: a source URI, a size, a rotation and a center
 * coordinate list, each mapped by Gson to the JSON key of the same name.
 */
package com.synetec.pix4dmapper.common.data.projectdetails.dto;

import com.google.gson.annotations.SerializedName;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class Overlay {

    @SerializedName("src")
    public URI src;

    @SerializedName("size")
    public Size size;

    @SerializedName("rotation")
    public Double rotation;

    /**
     * Stays an empty list when the JSON has no centerCoordinate key, but an explicit JSON null
     * replaces it with null.
     */
    @SerializedName("centerCoordinate")
    public List<Double> centerCoordinate = new ArrayList<>();

    public List<Double> getCenterCoordinate() {
        return centerCoordinate;
    }

    public Double getRotation() {
        return rotation;
    }

    public Size getSize() {
        return size;
    }

    public URI getSrc() {
        return src;
    }

    public void setCenterCoordinate(List<Double> centerCoordinate) {
        this.centerCoordinate = centerCoordinate;
    }

    public void setRotation(Double rotation) {
        this.rotation = rotation;
    }

    public void setSize(Size size) {
        this.size = size;
    }

    public void setSrc(URI src) {
        this.src = src;
    }
}
