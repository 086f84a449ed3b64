// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.media;

import java.io.File;

public final class MediaDestination {
    private final File directory;

    private MediaDestination(File directory) {
        this.directory = directory;
    }

    public static MediaDestination path(File directory) {
        return new MediaDestination(directory);
    }

    public File getDirectory() {
        return directory;
    }
}
