// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.libtproc;

import android.content.Context;
import android.util.AttributeSet;

import com.renrinix.drone.groundsdk.stream.GsdkStreamView;

/** Stream view rendering through a TProcVideo. */
public class TProcStreamView extends GsdkStreamView {
    private TProcVideo tproc;

    public TProcStreamView(Context context) {
        super(context);
    }

    public TProcStreamView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTproc(TProcVideo tproc) {
        this.tproc = tproc;
    }

    public TProcVideo getTproc() {
        return tproc;
    }
}
