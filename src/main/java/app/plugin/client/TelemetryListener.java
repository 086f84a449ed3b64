package app.plugin.client;

import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.message.response.TelemetryTCPPort;

/**
 * Any client of PluginClient should implement this to receive details of telemetry connection.
 */
public interface TelemetryListener {
    /**
     * Called with the reply to a telemetry port request.
     */
    void onTelemetryPort(TelemetryTCPPort message);
    /**
     * Called for every message, not only telemetry ones.
     */
    void onMessage(Message message);
}
