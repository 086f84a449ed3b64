// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device;

import com.renrinix.drone.groundsdk.device.instrument.Instrument;
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral;

public interface RemoteControl extends Instrument.Provider, Peripheral.Provider {
    enum Model implements DeviceModel { SKY_CONTROLLER_3, SKY_CONTROLLER_UA }

    String getUid();

    String getName();

    Model getModel();

    DeviceState getState();
}
