// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device;

/** Implemented by the model enums of drones and remote controls. */
public interface DeviceModel {
}
