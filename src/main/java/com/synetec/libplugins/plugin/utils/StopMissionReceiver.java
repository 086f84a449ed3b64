package com.synetec.libplugins.plugin.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards the plugin package and service class names from the received intent to
 * {@link StopMissionIntentService}, which stops the mission.
 */
public class StopMissionReceiver extends BroadcastReceiver {
    /**
     * Runs on the main thread, so the work is handed to the intent service instead of being done
     * here.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String pluginPackageName =
                intent.getStringExtra("plugin_pkg_name");
        String pluginServiceClassName =
                intent.getStringExtra("plugin_service_class_name");

        // Extras are copied as read; a missing one arrives as null and is forwarded unchanged.
        Intent newIntent = new Intent(context, StopMissionIntentService.class);
        newIntent.putExtra("plugin_pkg_name", pluginPackageName);
        newIntent.putExtra("plugin_service_class_name", pluginServiceClassName);
        context.startService(newIntent);
    }
}
