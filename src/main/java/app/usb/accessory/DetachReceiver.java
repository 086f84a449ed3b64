/*
 * Other actions are ignored; on detach the receiver unregisters first, so a later broadcast cannot
 * signal the same completable twice, and then it completes it.
 */
package app.usb.accessory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Completes the holder's completable when the USB accessory is detached, then unregisters itself.
 */
public class DetachReceiver extends BroadcastReceiver {

    public final CompletableHolder holder;

    public DetachReceiver(CompletableHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constant comes first, so an intent without an action compares false instead of
        // throwing.
        if ("android.hardware.usb.action.USB_ACCESSORY_DETACHED".equals(intent.getAction())) {
            context.unregisterReceiver(this);
            holder.completable.onComplete();
        }
    }
}
