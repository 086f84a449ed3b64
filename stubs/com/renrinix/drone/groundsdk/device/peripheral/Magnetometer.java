// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

public interface Magnetometer extends Peripheral {
    enum MagnetometerCalibrationState { CALIBRATED, REQUIRED, RECOMMENDED }

    MagnetometerCalibrationState calibrationState();
}
