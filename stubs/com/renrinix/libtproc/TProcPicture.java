// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.libtproc;

/** Thermal processor for a picture. */
public interface TProcPicture extends TProc {
    void render(int screenWidth, int screenHeight, TProcPictureData pictureData);

    boolean rendererIsStarted();

    void startRenderer(TProc.ThermalCamera thermalCamera, int openglWidth, int openglHeight);

    void stopRenderer();
}
