// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.media;

import java.io.File;

/** One snapshot of a download; the observer gets a new one on each change. */
public interface MediaDownloader {
    MediaTaskStatus getStatus();

    int getTotalMediaCount();

    /** Files written so far. */
    int getCurrentMediaCount();

    /** Percent of all files. */
    int getTotalProgress();

    /** The file just written (FILE_PROCESSED), else null. */
    File getDownloadedFile();

    /** The resource just written (FILE_PROCESSED), else null. */
    MediaItem.Resource getDownloadedResource();
}
