// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral;

import com.renrinix.drone.groundsdk.Ref;

public interface Peripheral {
    interface Provider {
        <P extends Peripheral> P getPeripheral(Class<P> type);

        <P extends Peripheral> Ref<P> getPeripheral(Class<P> type, Ref.Observer<? super P> observer);
    }
}
