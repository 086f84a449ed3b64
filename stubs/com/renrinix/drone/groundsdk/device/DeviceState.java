// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device;

public interface DeviceState {
    enum ConnectionState { DISCONNECTED, CONNECTING, CONNECTED, DISCONNECTING }

    ConnectionState getConnectionState();
}
