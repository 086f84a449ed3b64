// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

public interface SystemInfo extends Peripheral {
    String getFirmwareVersion();

    boolean isFirmwareBlacklisted();

    String getSerialNumber();
}
