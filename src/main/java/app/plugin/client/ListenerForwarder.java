package app.plugin.client;

import com.synetec.libplugins.protocol.message.response.TelemetryTCPPort;

/**
 * This proxies messages from the channel with request to the client
 * that fielded the request.
 */
public class ListenerForwarder extends NoOpMessageListener {
    public final TelemetryListener listener;

    /**
     * client is accepted but not stored.
     */
    public ListenerForwarder(PluginClient client, TelemetryListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTelemetryPort(TelemetryTCPPort message) {
        // Passes the reply on unchanged; other messages fall to the no-op.
        listener.onTelemetryPort(message);
    }
}
