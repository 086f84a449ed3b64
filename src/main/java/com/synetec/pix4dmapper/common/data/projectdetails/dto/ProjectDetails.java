/*
 * Holds a project's metadata as read and written by ProjectDetailsSerializer: creation and
 * modification stamps, author, name, identifier and version, plus lists of features, mission
 * strings and overlays. The fields are public and also reachable through plain getters and
 * setters, so callers can change them either way.
 */
package com.synetec.pix4dmapper.common.data.projectdetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectDetails {

    /**
     * Written and parsed with the serializer's millisecond date pattern, and stays null when the
     * JSON omits it.
     */
    @SerializedName("createdAt")
    public Date createdAt;

    @SerializedName("createdBy")
    public String createdBy;

    /**
     * The three list fields start empty, so a document that lacks them gives empty lists. The
     * getters return these same lists, so edits made through them change this object.
     */
    @SerializedName("featureCollection")
    public List<Feature> featureCollection = new ArrayList<>();

    @SerializedName("missions")
    public List<String> missions = new ArrayList<>();

    @SerializedName("modifiedAt")
    public Date modifiedAt;

    @SerializedName("name")
    public String name;

    @SerializedName("overlays")
    public List<Overlay> overlays = new ArrayList<>();

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("version")
    public String version;

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public List<Feature> getFeatureCollection() {
        return featureCollection;
    }

    public List<String> getMissions() {
        return missions;
    }

    public Date getModifiedAt() {
        return modifiedAt;
    }

    public String getName() {
        return name;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVersion() {
        return version;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    /**
     * Stores the given list itself, so later changes to that list show up here, and passing null
     * makes getFeatureCollection return null.
     */
    public void setFeatureCollection(List<Feature> featureCollection) {
        this.featureCollection = featureCollection;
    }

    public void setMissions(List<String> missions) {
        this.missions = missions;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOverlays(List<Overlay> overlays) {
        this.overlays = overlays;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
