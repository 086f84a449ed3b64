package app.plugin.client;

import com.synetec.libplugins.protocol.Message;

/**
 * No-op implementation of the TelemetryListener message callback.
 * This is used to reduce the boilerplate of listeners that only
 * handle the telemetry port.
 */
public abstract class NoOpMessageListener implements TelemetryListener {
    /**
     * Subclasses override only onTelemetryPort and inherit this empty handler.
     */
    @Override
    public void onMessage(Message message) {
        // No-op
    }
}
