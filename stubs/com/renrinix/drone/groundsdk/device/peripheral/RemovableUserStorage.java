// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

/** Callers read both enums by ordinal: keep their orders (AVAILABLE at 4, READY at 4). */
public interface RemovableUserStorage extends Peripheral {
    enum PhysicalState { NOT_INSERTED, TOO_SMALL, TOO_SLOW, USB_MASS_STORAGE, AVAILABLE }

    enum FileSystemState {
        MOUNTING, NOT_FORMATTED, FORMATTING, HAS_ERROR, READY, HANDLING_EJECT, HANDLING_FORMAT, HANDLING_FSCK,
        HANDLING_MOUNT, HANDLING_UNFORMAT, NOT_FORMATTABLE, OFFLINE, READABLE_ONLY, UNKNOWN
    }

    PhysicalState getPhysicalState();

    FileSystemState getFileSystemState();

    /** Bytes; negative when unknown. */
    long getAvailableSpace();
}
