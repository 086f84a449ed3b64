/*
 * Records who created, executed and last modified a mission and when, plus its name, uuid and
 * version, each bound to a camelCase JSON key. Every field is public and also reachable through a
 * getter and setter that check nothing, so any key missing from the input leaves its field null.
 * The three Date fields are parsed with whatever date handling the Gson instance uses, and text it
 * cannot read makes deserialization fail.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MetaData {

    @SerializedName("createdAt")
    public Date mCreatedAt;

    @SerializedName("createdBy")
    public String mCreatedBy;

    @SerializedName("executedAt")
    public Date mExecutedAt;

    @SerializedName("executedBy")
    public String mExecutedBy;

    @SerializedName("modifiedAt")
    public Date mModifiedAt;

    @SerializedName("modifiedBy")
    public String mModifiedBy;

    @SerializedName("name")
    public String mName;

    @SerializedName("uuid")
    public String mUuid;

    /**
     * Kept as a string, so a value such as 1.2.3 passes through unchanged and is never parsed as a
     * number.
     */
    @SerializedName("version")
    public String mVersion;

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public Date getExecutedAt() {
        return mExecutedAt;
    }

    public String getExecutedBy() {
        return mExecutedBy;
    }

    public Date getModifiedAt() {
        return mModifiedAt;
    }

    public String getModifiedBy() {
        return mModifiedBy;
    }

    public String getName() {
        return mName;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getVersion() {
        return mVersion;
    }

    public void setCreatedAt(Date createdAt) {
        this.mCreatedAt = createdAt;
    }

    public void setCreatedBy(String createdBy) {
        this.mCreatedBy = createdBy;
    }

    public void setExecutedAt(Date executedAt) {
        this.mExecutedAt = executedAt;
    }

    public void setExecutedBy(String executedBy) {
        this.mExecutedBy = executedBy;
    }

    public void setModifiedAt(Date modifiedAt) {
        this.mModifiedAt = modifiedAt;
    }

    public void setModifiedBy(String modifiedBy) {
        this.mModifiedBy = modifiedBy;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setUuid(String uuid) {
        this.mUuid = uuid;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }

}
