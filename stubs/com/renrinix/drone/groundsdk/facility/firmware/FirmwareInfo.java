// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.facility.firmware;

public final class FirmwareInfo {
    private final FirmwareIdentifier firmware;
    private final long size;

    public FirmwareInfo(FirmwareIdentifier firmware, long size) {
        this.firmware = firmware;
        this.size = size;
    }

    public FirmwareIdentifier getFirmware() { return firmware; }

    public long getSize() { return size; }

    @Override
    public String toString() { return String.valueOf(firmware); }
}
