// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.facility;

/** A session-wide service obtained from GroundSdk.getFacility. */
public interface Facility {
}
