// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.sdkcore.arsdk;

/** Drone protocol enums; AnafiAlarmsSwitchMap indexes them by ordinal: keep the orders. */
public final class ArsdkFeatureArdrone3 {
    private ArsdkFeatureArdrone3() {
    }

    public enum PilotingstateHeadinglockedstatechangedState { OK, WARNING, CRITICAL }

    public enum PilotingstateVibrationlevelchangedState { OK, WARNING, CRITICAL }

    public enum PilotingstateWindstatechangedState { OK, WARNING, CRITICAL }

    public enum PilotingstateForcedlandingautotriggerReason { NONE, BATTERY_CRITICAL_SOON }

    public enum PilotingstateAlertstatechangedState {
        NONE, USER, CUT_OUT, CRITICAL_BATTERY, LOW_BATTERY, TOO_MUCH_ANGLE, ALMOST_EMPTY_BATTERY, MAGNETO_PERTUBATION,
        MAGNETO_LOW_EARTH_FIELD
    }
}
