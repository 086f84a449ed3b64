/*
 * Holds the single media id that a photo's JSON carries under the key mediaId, with plain
 * accessors.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class MediaDescriptor {

    @SerializedName("mediaId")
    public String mMediaId;

    public String getMediaId() {
        return mMediaId;
    }

    public void setMediaId(String mediaId) {
        this.mMediaId = mediaId;
    }

}
