// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.camera;

public interface CameraExposure {
    enum Mode { AUTOMATIC, MANUAL }

    interface Setting {
        Mode mode();

        Setting setMode(Mode mode);
    }
}
