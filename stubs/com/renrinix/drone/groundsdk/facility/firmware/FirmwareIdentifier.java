// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.facility.firmware;

import com.renrinix.drone.groundsdk.device.DeviceModel;

import java.util.Objects;

public final class FirmwareIdentifier {
    private final DeviceModel deviceModel;
    private final FirmwareVersion version;

    public FirmwareIdentifier(DeviceModel deviceModel, FirmwareVersion version) {
        this.deviceModel = deviceModel;
        this.version = version;
    }

    public DeviceModel getDeviceModel() { return deviceModel; }

    public FirmwareVersion getVersion() { return version; }

    @Override
    public boolean equals(Object o) {
        return o instanceof FirmwareIdentifier && ((FirmwareIdentifier) o).deviceModel == deviceModel
                && Objects.equals(((FirmwareIdentifier) o).version, version);
    }

    @Override
    public int hashCode() { return Objects.hash(deviceModel, version); }

    @Override
    public String toString() { return deviceModel + " " + version; }
}
