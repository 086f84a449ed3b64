// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.camera;

public interface CameraWhiteBalance {
    enum Mode { AUTOMATIC, CUSTOM }

    interface Setting {
        Mode mode();

        Setting setMode(Mode mode);
    }
}
