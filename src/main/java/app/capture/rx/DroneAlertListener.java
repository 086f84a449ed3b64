package app.capture.rx;

import app.common.log.Notice;
import app.plugin.PluginClient;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import com.synetec.libplugins.protocol.message.response.DroneAlertMessage;

import javax.inject.Inject;

/**
 * A class that listens to drone alerts and forwards them to an error bus.
 */
public class DroneAlertListener {
    /**
     * The bus receiving capture command errors
     */
    public Relay<Notice> mRxCaptureErrorBus = PublishRelay.<Notice>create().toSerialized();

    /**
     * Subscribes in the constructor, so alerts are forwarded for as long as the plugin client
     * stream lives; the subscription is never disposed here.
     */
    @Inject
    public DroneAlertListener(PluginClient rxPluginClient) {
        rxPluginClient.messagesOfType(DroneAlertMessage.class)
                .map(this::toCaptureError)
                .subscribe(
                        new ErrorBusForwarder(DroneAlertListener.this));
    }

    /**
     * Alerts always map to high priority, carrying only the product message of the error
     * descriptor.
     */
    public final Notice toCaptureError(DroneAlertMessage alert) {
        final String productMessage = alert.getErrorDescriptor().getProductMessage();
        return new Notice(Notice.Priority.HIGH, productMessage);
    }
}
