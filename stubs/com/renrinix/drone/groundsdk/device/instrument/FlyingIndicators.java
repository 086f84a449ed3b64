// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

public interface FlyingIndicators extends Instrument {
    enum State { LANDED, FLYING, EMERGENCY_LANDING, EMERGENCY }

    /** Detail while State is FLYING; NONE otherwise. */
    enum FlyingState { NONE, TAKING_OFF, LANDING, WAITING, FLYING }

    State getState();

    FlyingState getFlyingState();
}
