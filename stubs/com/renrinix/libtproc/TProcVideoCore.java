// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.libtproc;

import android.graphics.PointF;

/** Keeps the parameters in a TProcCore; no frames reach it (the stream carries none). */
public class TProcVideoCore implements TProcVideo {
    public final TProcCore mTProcCore;

    public TProcVideoCore(TProc.Listener listener) {
        mTProcCore = new TProcCore(listener);
    }

    @Override public double getEmissivity() { return mTProcCore.getEmissivity(); }
    @Override public void setEmissivity(double emissivity) { mTProcCore.setEmissivity(emissivity); }
    @Override public double getBackgroundTemp() { return mTProcCore.getBackgroundTemp(); }
    @Override public void setBackgroundTemp(double backgroundTemp) { mTProcCore.setBackgroundTemp(backgroundTemp); }
    @Override public RenderingMode getRenderingMode() { return mTProcCore.getRenderingMode(); }
    @Override public void setRenderingMode(RenderingMode mode) { mTProcCore.setRenderingMode(mode); }
    @Override public double getBlendingRate() { return mTProcCore.getBlendingRate(); }
    @Override public void setBlendingRate(double blendingRate) { mTProcCore.setBlendingRate(blendingRate); }
    @Override public TProcPaletteFactory.Palette getPalette() { return mTProcCore.getPalette(); }
    @Override public void setPalette(TProcPaletteFactory.Palette palette) { mTProcCore.setPalette(palette); }
    @Override public void setProbe(PointF position) { mTProcCore.setProbe(position); }
}
