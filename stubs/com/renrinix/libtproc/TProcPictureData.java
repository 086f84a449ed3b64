// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.libtproc;

/** The data of a thermal picture, as TProcPictureDataCore holds it. */
public interface TProcPictureData {
    long visibleData();

    long visibleDataSize();

    int visibleWidth();

    int visibleHeight();

    byte[] thermalData();

    int formatVersionMajor();

    int formatVersionMinor();

    double calibR();

    double calibB();

    double calibF();

    double calibO();

    double tauWin();

    double rWin();

    double sensorTemp();

    double sensorHTemp();

    double scalingFactor();

    double focalLength();

    double focalXResolution();

    double viewYaw();

    double viewPitch();

    double viewRoll();

    double visibleCamYaw();

    double visibleCamPitch();

    double visibleCamRoll();

    double thermalCamYaw();

    double thermalCamPitch();

    double thermalCamRoll();

    int droneModelId();

    /** Frees the visible picture memory. */
    void dispose();
}
