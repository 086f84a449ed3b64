package app.telemetry;

import f0.e.a;
import f0.e.b_2;

public class TelemetryConnection {

    public Thread thread;

    public MessageDispatcher dispatcher;

    public TelemetryConnection(int port, MessageDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        a context = new a();
        b_2.d socket = context.d(2);
        thread = new Thread(new ConnectionReader(this, socket, port, context));
        thread.start();
    }

}
