// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.stream;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive;

/** View showing a stream; draws nothing here (no frames are simulated). */
public class GsdkStreamView extends View {
    public static final int SCALE_TYPE_FIT = 0;
    public static final int SCALE_TYPE_CROP = 1;

    private CameraLive stream;
    private int scaleType = SCALE_TYPE_FIT;

    public GsdkStreamView(Context context) {
        super(context);
    }

    public GsdkStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStream(CameraLive stream) {
        this.stream = stream;
    }

    public CameraLive getStream() {
        return stream;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public int getScaleType() {
        return scaleType;
    }
}
