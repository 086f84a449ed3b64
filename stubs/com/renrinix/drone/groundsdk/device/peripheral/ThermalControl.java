// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.value.EnumSetting;

public interface ThermalControl extends Peripheral {
    enum Mode { DISABLED, STANDARD }

    EnumSetting<Mode> mode();
}
