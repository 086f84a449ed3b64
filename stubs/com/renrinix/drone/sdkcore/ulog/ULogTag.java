// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.sdkcore.ulog;

public final class ULogTag {
    private final String name;

    public ULogTag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
