// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.facility;

import com.renrinix.drone.groundsdk.facility.firmware.FirmwareInfo;

import java.util.Set;

/** Knows the latest firmware of every device model. */
public interface FirmwareManager extends Facility {
    /** The list is already known: no change is notified. */
    boolean queryRemoteFirmwares();

    Set<Entry> firmwares();

    interface Entry {
        FirmwareInfo info();
    }
}
