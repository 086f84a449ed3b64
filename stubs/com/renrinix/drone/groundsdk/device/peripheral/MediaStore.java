// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDestination;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaDownloader;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem;

import java.util.List;

public interface MediaStore extends Peripheral {
    enum IndexingState { UNAVAILABLE, INDEXING, INDEXED }

    IndexingState getIndexingState();

    int getPhotoMediaCount();

    /** The media on the drone, newest first; the observer gets the list again after each new photo. */
    Ref<List<MediaItem>> browse(Ref.Observer<? super List<MediaItem>> observer);

    /** Writes each resource as destination/resource-uid; the observer follows the download. */
    Ref<MediaDownloader> download(List<? extends MediaItem.Resource> resources, MediaDestination destination,
                                  Ref.Observer<? super MediaDownloader> observer);
}
