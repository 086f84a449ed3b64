package app.telemetry;

import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class TelemetryConnection {

    public Thread thread;

    public MessageDispatcher dispatcher;

    public TelemetryConnection(int port, MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        ZContext context = new ZContext();
        ZMQ.Socket socket = context.createSocket(2);
        thread = new Thread(new ConnectionReader(this, socket, port, context));
        thread.start();
    }

}
