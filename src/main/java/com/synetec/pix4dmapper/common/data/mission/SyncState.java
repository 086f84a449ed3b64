package com.synetec.pix4dmapper.common.data.mission;

import com.google.gson.annotations.SerializedName;

/**
 * Constants carry explicit serialized names, so renaming a constant keeps the stored JSON value
 * stable; changing a name string breaks reading older data.
 */
public enum SyncState {
    /**
     * This mission wasn't flown yet, also default value.
     */
    @SerializedName("PLANNED") PLANNED,

    /**
     * Take-off is initiated, but we don't know if we actually started flying.
     */
    @SerializedName("STARTED_FLYING") STARTED_FLYING,

    /**
     * Flight is finished.
     */
    @SerializedName("FLOWN") FLOWN,

    /**
     * All files are downloaded.
     */
    @SerializedName("DOWNLOADED") DOWNLOADED,

    /**
     * All files are uploaded to a cloud, this also means that we don't have local copy anymore.
     */
    @SerializedName("UPLOADED") UPLOADED,

    /**
     * Cloud has processed the flight and generated quick calculations.
     */
    @SerializedName("PROCESSED") PROCESSED,

    /**
     * 3D model is received and saved to a local disk.
     */
    @SerializedName("MODEL3DRECEIVED") MODEL3DRECEIVED
    ;
}
