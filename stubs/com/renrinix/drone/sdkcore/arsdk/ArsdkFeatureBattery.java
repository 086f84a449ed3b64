// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.sdkcore.arsdk;

/** Battery protocol enums; AnafiAlarmsSwitchMap indexes them by ordinal: keep the orders. */
public final class ArsdkFeatureBattery {
    private ArsdkFeatureBattery() {
    }

    public enum AlertLevel { NONE, WARNING, CRITICAL }

    public enum Alert { POWER_LEVEL, TOO_HOT, TOO_COLD }
}
