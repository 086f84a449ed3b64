// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.peripheral.media;

public enum MediaTaskStatus { RUNNING, FILE_PROCESSED, COMPLETE, ERROR }
