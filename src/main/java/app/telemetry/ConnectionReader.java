package app.telemetry;

import com.synetec.libplugins.protocol.Message;

import f0.e.a;
import f0.e.b_2;

import i0.h1;
import i0.i1;

public class ConnectionReader implements Runnable {

    public final TelemetryConnection connection;
    public final b_2.d socket;
    public final int port;
    public final a context;

    public ConnectionReader(TelemetryConnection connection, b_2.d socket, int port, a context) {
        this.connection = connection;
        this.socket = socket;
        this.port = port;
        this.context = context;
    }

    @Override
    public void run() {
        socket.l("tcp://localhost:" + port);
        // set the subscription filter on the socket
        try {
            socket.c_3.S0(6, b_2.a_4);
        } catch (h1 ignore) {
        }
        while (!Thread.interrupted()) {
            try {
                Message message = connection.dispatcher.parseMessage(socket.A());
                connection.dispatcher.dispatch(message);
            } catch (i1 e) {
                break;
            }
        }
        try {
            context.i();
        } catch (i1 ignore) {
        }
    }
}
