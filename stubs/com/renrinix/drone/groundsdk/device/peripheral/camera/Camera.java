// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import com.renrinix.drone.groundsdk.device.peripheral.Peripheral;
import com.renrinix.drone.groundsdk.value.EnumSetting;

public interface Camera extends Peripheral {
    enum Mode { RECORDING, PHOTO }

    boolean isActive();

    EnumSetting<Mode> mode();

    CameraExposure.Setting exposure();

    CameraWhiteBalance.Setting whiteBalance();

    CameraPhoto.Setting photo();

    CameraPhoto.State photoState();

    boolean canStartPhotoCapture();

    boolean canStopPhotoCapture();

    /** SINGLE mode takes one photo; the photo lands in the MediaStore. */
    void startPhotoCapture();

    void stopPhotoCapture();
}
