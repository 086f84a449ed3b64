// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.stream;

/** The live video stream; carries no frames in this stand-in. */
public interface CameraLive {
    enum PlayState { NONE, PLAYING, PAUSED }

    PlayState playState();

    boolean play();

    boolean pause();

    void stop();

    /** Width in pixels of the video the drone streams, 0 while its stream server does not stream. */
    int videoWidth();

    /** Height in pixels of the video the drone streams, 0 while its stream server does not stream. */
    int videoHeight();
}
