// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.camera;

import java.util.Set;

public interface CameraPhoto {
    enum Mode { SINGLE, TIME_LAPSE, GPS_LAPSE }

    enum Format { FULL_FRAME, RECTILINEAR }

    enum FileFormat { JPEG, DNG_AND_JPEG }

    interface Setting {
        Mode mode();

        Format format();

        FileFormat fileFormat();

        Set<Format> supportedFormats();

        Setting setMode(Mode mode);

        Setting setFormat(Format format);

        Setting setSingleMode(Format format, FileFormat fileFormat);
    }

    interface State {
        enum FunctionState { UNAVAILABLE, STOPPED, STARTED }

        FunctionState get();

        int photoCount();

        /** Uid of the latest photo's media item, or null. */
        String latestMediaId();
    }
}
