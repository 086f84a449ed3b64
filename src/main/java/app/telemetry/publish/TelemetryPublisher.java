package app.telemetry.publish;

import app.plugin.service.DroneStateReporter;
import app.drone.control.ResponseSink;
import app.galsavio.handlers.MessageDispatcher;

import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.message.MessageSerializer;
import com.synetec.libplugins.protocol.message.response.TelemetryTCPPort;

import org.zeromq.ZContext;
import org.zeromq.ZMQ;
import org.zeromq.ZMQException;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Publishes the telemetry messages outside the plugin.
 */
public class TelemetryPublisher {

    public static final Logger logger = LoggerFactory.getLogger(TelemetryPublisher.class);

    public DroneStateReporter owner;

    // Allow enabling/disabling the message publishing
    public volatile boolean enabled = false;

    public boolean started = false;

    public ZContext context;
    public ZMQ.Socket socket;

    public int port = -1;

    public MessageDispatcher listener;

    public Executor executor = Executors.newSingleThreadExecutor();

    public ResponseSink gateway;


    /**
     * Create a TelemetryPublisher that sends all received telemetry info out on an available
     * port.
     */
    public TelemetryPublisher(DroneStateReporter o, ResponseSink g) {
        owner = o;
        gateway = g;

        // Every socket field is assigned on the executor thread. Until that task has run, started
        // stays false and send drops messages.
        synchronized(this) {
            executor.execute(() -> {
                context = new ZContext();
                socket = context.createSocket(1);

                // Bind to an available port.
                String bindUrl = "tcp://127.0.0.1";
                // The wildcard port in the URL makes the socket pick a free port. The returned
                // port is kept, and it stays -1 until the bind completes.
                port = socket.bindToRandomPort(bindUrl);
                // started is set only after a successful bind; if the bind throws, it stays false
                // and every send is ignored.
                started = true;

                logger.debug("Running telemetry publisher on port " + port);

                // Tell the controller the port so that it can connect and subscribe to the messages offered.
                gateway.onResponseMessage(new TelemetryTCPPort(port));
            });
        }
    }

    /**
     * Publish the specified message
     */
    public void publish(Message message) {
        // The field is read once so a concurrent change cannot null it between the check and the
        // dispatch.
        MessageDispatcher listener = this.listener;
        if (null != listener) {
            listener.dispatch(message);
        }
        // Local dispatch happens even when publishing is disabled; only the network send honours
        // enabled.
        send(MessageSerializer.toJson(message));
    }

    public void close() {
        // Assumes the executor task has already created context; before that, context is null.
        context.close();
    }

    /**
     * Sends a packet.
     */
    public final void send(String msg) {
        if (!enabled) {
            logger.debug("Publishing is disabled. Not publishing: " + msg);
            return;
        }

        // Sends synchronize on the same lock as construction, so a message is never written while
        // the socket is being set up.
        synchronized (this) {
            if (!started) {
                logger.warn("Server not started. Ignoring message.");
                return;
            }

            try {
                // Send failures are logged and the message is dropped. No retry is made.
                socket.send(msg.getBytes(ZMQ.CHARSET), 0);
            } catch (ZMQException e) {
                logger.warn("Message could not be sent!");
            }
        }
    }
}
