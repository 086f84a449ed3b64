/*
 * Root of a mission-details JSON document: each field binds one top-level key to a nested DTO, so
 * a single Gson fromJson call builds the whole tree. Only homeCoordinate goes through
 * HomePositionAdapter, which converts between the JSON and the shared Position type instead of a
 * local DTO. Any key missing from the input leaves its field null, and the getters return fields
 * as they are, so callers must check for null.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.common.data.missiondetails.HomePositionAdapter;

public class MissionDetails {

    @SerializedName("actual")
    public Actual mActual;

    @SerializedName("appInfo")
    public AppInfo mAppInfo;

    @SerializedName("captureDevice")
    public CaptureDevice mCaptureDevice;

    @SerializedName("expected")
    public Expected mExpected;

    @SerializedName("flightPlan")
    public FlightPlan mFlightPlan;

    /**
     * The JSON key is homeCoordinate while the field is homePosition; the adapter, not the default
     * reflection, decides the JSON shape of this one value.
     */
    @SerializedName("homeCoordinate")
    @JsonAdapter(HomePositionAdapter.class)
    public Position homePosition;

    @SerializedName("metaData")
    public MetaData mMetaData;

    /**
     * Declared as the abstract type; deserializing it needs a Gson setup that can pick the
     * concrete subclass, such as PolygonLansaNix.
     */
    @SerializedName("lansaNix")
    public AbstractLansaNix mLansaNix;

    @SerializedName("stagingPlan")
    public StagingPlan mStagingPlan;

    public Actual getActual() {
        return mActual;
    }

    public AppInfo getAppInfo() {
        return mAppInfo;
    }

    public CaptureDevice getCaptureDevice() {
        return mCaptureDevice;
    }

    public Expected getExpected() {
        return mExpected;
    }

    public FlightPlan getFlightPlan() {
        return mFlightPlan;
    }

    public Position getHomePosition() {
        return homePosition;
    }

    /**
     * Gson reads and writes the field directly, so the Metadata spelling of these accessors has no
     * effect on the JSON key metaData.
     */
    public MetaData getMetadata() {
        return mMetaData;
    }

    public AbstractLansaNix getLansaNix() {
        return mLansaNix;
    }

    public StagingPlan getStagingPlan() {
        return mStagingPlan;
    }

    public void setActual(Actual actual) {
        this.mActual = actual;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.mAppInfo = appInfo;
    }

    public void setCaptureDevice(CaptureDevice captureDevice) {
        this.mCaptureDevice = captureDevice;
    }

    public void setExpected(Expected expected) {
        this.mExpected = expected;
    }

    public void setFlightPlan(FlightPlan flightPlan) {
        this.mFlightPlan = flightPlan;
    }

    public void setHomePosition(Position homePosition) {
        this.homePosition = homePosition;
    }

    public void setMetadata(MetaData metadata) {
        this.mMetaData = metadata;
    }

    public void setLansaNix(AbstractLansaNix lansaNix) {
        this.mLansaNix = lansaNix;
    }

    public void setStagingPlan(StagingPlan stagingPlan) {
        this.mStagingPlan = stagingPlan;
    }

}
