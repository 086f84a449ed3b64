package com.synetec.pix4dmapper.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives a broadcast and asks an existing sync service to stop syncing.
 */
public class StopSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, SyncService.class);

        // Only stops a sync service that is already bound; never starts one.
        IBinder binder = peekService(context, serviceIntent);
        if (binder != null) {
            // The cast holds only while SyncService returns a SyncBinder from onBind.
            SyncService.SyncBinder localBinder = (SyncService.SyncBinder) binder;
            localBinder.getService().cancelCurrentJob();
        }
    }
}
