/*
 * Describes one captured image: which media it is, the pose at capture, and whether that pose came
 * from telemetry or from the image's EXIF data, as the Source enum records. Fields map directly to
 * JSON keys, and the accessors add no logic.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class Photo {

    @SerializedName("mediaDescriptor")
    public MediaDescriptor mMediaDescriptor;

    @SerializedName("pose")
    public Pose mPose;

    @SerializedName("source")
    public Source mSource;

    public MediaDescriptor getMediaDescriptor() {
        return mMediaDescriptor;
    }

    public Pose getPose() {
        return mPose;
    }

    public Source getSource() {
        return mSource;
    }

    public void setMediaDescriptor(MediaDescriptor mediaDescriptor) {
        this.mMediaDescriptor = mediaDescriptor;
    }

    public void setPose(Pose pose) {
        this.mPose = pose;
    }

    public void setSource(Source source) {
        this.mSource = source;
    }

}
