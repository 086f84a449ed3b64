// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

import java.util.Set;

public interface MagnetometerWith3StepCalibration extends Magnetometer {
    void startCalibrationProcess();

    void cancelCalibrationProcess();

    /** Null unless a calibration process runs. */
    CalibrationProcessState getCalibrationProcessState();

    interface CalibrationProcessState {
        enum Axis { NONE, ROLL, PITCH, YAW }

        Axis getCurrentAxis();

        Set<Axis> getCalibratedAxes();

        boolean failed();
    }
}
