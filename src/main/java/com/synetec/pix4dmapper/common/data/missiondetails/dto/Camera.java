/*
 * Gson data object pairing a camera name with its CameraParameters, which serialize under the key
 * "parameters" rather than the field name. The constructor sets both and the setters replace
 * either later; neither value is checked for null.
 */
package com.synetec.pix4dmapper.common.data.missiondetails.dto;

import com.google.gson.annotations.SerializedName;

public class Camera {

    @SerializedName("name")
    public String mName;

    @SerializedName("parameters")
    public CameraParameters mCameraParameters;

    public Camera(String name, CameraParameters cameraParameters) {
        mName = name;
        mCameraParameters = cameraParameters;
    }

    public String getName() {
        return mName;
    }

    public CameraParameters getParameters() {
        return mCameraParameters;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setParameters(CameraParameters cameraParameters) {
        mCameraParameters = cameraParameters;
    }
}
