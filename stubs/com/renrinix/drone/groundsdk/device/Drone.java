// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device;

import com.renrinix.drone.groundsdk.device.instrument.Instrument;
import com.renrinix.drone.groundsdk.device.peripheral.Peripheral;
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf;

public interface Drone extends Instrument.Provider, Peripheral.Provider, PilotingItf.Provider {
    /** The models the app handles; the first one is the simulated drone's default. */
    enum Model implements DeviceModel { ANAFI_4K, ANAFI_THERMAL, ANAFI_UA, ANAFI_USA }

    String getUid();

    String getName();

    Model getModel();

    DeviceState getState();
}
