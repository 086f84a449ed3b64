/*
 * Gson data object describing a capture device by its accessories, camera, firmware, name, speed
 * capabilities, type, vendor and waypoint properties. It nests the other DTOs, Accessories and
 * Camera among them, into one JSON object, and writes CaptureDeviceType as its SerializedName
 * string. Each field is public and starts null until a setter or Gson fills it.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class CaptureDevice {

    @SerializedName("accessories")
    public Accessories mAccessories;

    @SerializedName("camera")
    public Camera mCamera;

    @SerializedName("firmware")
    public String mFirmware;

    @SerializedName("name")
    public String mName;

    /**
     * Serialized under the key "speed", so JSON produced elsewhere must use that key, not the
     * field or getter name.
     */
    @SerializedName("speed")
    public SpeedCapabilities mSpeedCapabilities;

    /**
     * Written by Gson as the enum's SerializedName string, for example FIXED_WING as "FixedWing".
     */
    @SerializedName("type")
    public CaptureDeviceType mType;

    @SerializedName("vendor")
    public String mVendor;

    @SerializedName("waypointProperties")
    public WaypointProperties mWaypointProperties;

    public Accessories getAccessories() {
        return mAccessories;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public String getFirmware() {
        return mFirmware;
    }

    public String getName() {
        return mName;
    }

    public SpeedCapabilities getSpeedCapabilities() {
        return mSpeedCapabilities;
    }

    public CaptureDeviceType getType() {
        return mType;
    }

    public String getVendor() {
        return mVendor;
    }

    public WaypointProperties getWaypointProperties() {
        return mWaypointProperties;
    }

    public void setAccessories(Accessories accessories) {
        mAccessories = accessories;
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    public void setFirmware(String firmware) {
        mFirmware = firmware;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSpeedCapabilities(SpeedCapabilities speedCapabilities) {
        mSpeedCapabilities = speedCapabilities;
    }

    public void setType(CaptureDeviceType type) {
        mType = type;
    }

    public void setVendor(String vendor) {
        mVendor = vendor;
    }

    public void setWaypointProperties(WaypointProperties waypointProperties) {
        mWaypointProperties = waypointProperties;
    }
}
