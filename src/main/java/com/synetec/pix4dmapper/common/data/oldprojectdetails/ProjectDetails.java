/*
 * Holds a project's upload progress, cloud and unique identifiers, creation time and selected tab
 * and mission as public fields, each mapped to a JSON key by Gson's SerializedName.
 */
package com.synetec.pix4dmapper.common.data.oldprojectdetails;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ProjectDetails {
    @SerializedName("isUploadSynchronized")
    public boolean isUploadSynchronized;

    /**
     * Stays -1 until a value is assigned or read from JSON.
     */
    @SerializedName("cloudId")
    public int cloudId = -1;

    /**
     * Each new instance gets a fresh random UUID and the current clock time.
     */
    @SerializedName("uniqueId")
    public String uniqueId = UUID.randomUUID().toString();

    @SerializedName("totalUploadedImages")
    public int totalUploadedImages;

    @SerializedName("creationTime")
    public long creationTime = System.currentTimeMillis();

    @SerializedName("selectedTab")
    public String selectedTab;

    @SerializedName("selectedMissionName")
    public String selectedMissionName;
}
