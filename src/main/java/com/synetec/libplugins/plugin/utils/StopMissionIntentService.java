package com.synetec.libplugins.plugin.utils;

import android.app.IntentService;
import android.content.Intent;

import app.plugin.PluginClient;
import app.plugin.client.PluginLaunchInfo;

import com.synetec.datastructs.ConnectionState;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper service that, once the plugin messages bus reports a connected state, aborts the mission,
 * disconnects from the messages bus and stops itself.
 *
 * This service is started with an intent whose extras contain the current plugin application
 * data. This data is used to connect the plugin messages bus and to listen to the connection state.
 */
public class StopMissionIntentService extends IntentService {
    public static final Logger log = LoggerFactory.getLogger(StopMissionIntentService.class);

    // Plugin messages bus.
    public PluginClient messageBus = new PluginClient();

    public StopMissionIntentService() {
        super("StopMissionIntentService");
    }

    /**
     * Runs on the IntentService worker thread, so connecting the bus here does not block the main
     * thread. The subscription outlives this method, and the service only stops once a connected
     * state arrives.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        log.debug("onHandleIntent()");

        // We get the identity data from the current plugin in the intent extras
        String appName = intent.getStringExtra("plugin_app_name");
        // Missing extras come back as null and are passed on unchanged to the launch info.
        String appPkgName = intent.getStringExtra("plugin_pkg_name");
        String appServiceClassName = intent.getStringExtra("plugin_service_class_name");

        // We use the retrieved identity data to connect the messages bus.
        messageBus.connectTo(new app.plugin.client.PluginClient(this, new PluginLaunchInfo(appName, appPkgName, appServiceClassName), null));

        // We listen to the connection state messages
        messageBus.messagesOfType(ConnectionStateMessage.class).subscribe(
            anafiConnectionStateMsg -> {
                // Once connected, we abort the mission and disconnect from the messages bus.
                if (anafiConnectionStateMsg.getConnectionState().getState() == ConnectionState.State.CONNECTED) {
                    // Abort is sent only after the bus reports CONNECTED, since a command sent
                    // before that has no connection to travel on.
                    messageBus.abortMission();
                    // Disconnect comes after the abort so the abort is issued over a live
                    // connection.
                    messageBus.disconnect();
                    // Stopping here ends the service only after the abort; if no connected state
                    // ever arrives, nothing in this method stops it.
                    stopSelf();
                }
            },
            throwable -> log.error("Error in Rx sub", throwable));
    }
}
