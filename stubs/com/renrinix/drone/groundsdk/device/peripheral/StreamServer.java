// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive;

public interface StreamServer extends Peripheral {
    void enableStreaming(boolean enable);

    boolean streamingEnabled();

    Ref<CameraLive> live(Ref.Observer<? super CameraLive> observer);
}
