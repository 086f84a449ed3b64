// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.media;

import android.location.Location;

import java.util.Date;
import java.util.List;

public interface MediaItem {
    enum Type { PHOTO, VIDEO }

    String getUid();

    String getName();

    /** Same for all media of one flight. */
    String getRunUid();

    Date getCreationDate();

    Type getType();

    List<Resource> getResources();

    interface Resource {
        /** Also the file name the resource is downloaded under. */
        String getUid();

        MediaItem getMedia();

        Date getCreationDate();

        /** Where the photo was taken, or null. */
        Location getLocation();

        long getSize();
    }
}
