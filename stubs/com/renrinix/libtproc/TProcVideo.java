// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.libtproc;

/** Thermal processor for the live stream. */
public interface TProcVideo extends TProc {
}
