// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.facility;

import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.RemoteControl;

/** Once started, reports the simulated drone and its remote control, connected. */
public interface AutoConnection extends Facility {
    enum Status { STOPPED, STARTED }

    Status getStatus();

    boolean start();

    boolean stop();

    Drone getDrone();

    RemoteControl getRemoteControl();
}
