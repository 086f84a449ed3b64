package app.galsavio.handlers;

import zmq.ZError;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom exception handler for Zeromq which treats broken pipe and interrupted channel errors raised inside zmq.
 */
public class UncaughtZmqExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final Logger logger = LoggerFactory.getLogger(UncaughtZmqExceptionHandler.class);

    public final Thread.UncaughtExceptionHandler defaultHandler;
    public final Callback callback;

    public UncaughtZmqExceptionHandler() {
        // Captures the handler that was the default at construction, so errors not handled here
        // still reach it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        callback = null;
    }

    public UncaughtZmqExceptionHandler(Callback callback) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.callback = callback;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Only ZError.IOException errors are handled here, and only when the top frame is in zmq and the message
        // is EPIPE, a closed-by-interrupt channel, or a broken pipe.
        boolean isZmqError = e instanceof ZError.IOException;
        if ((isZmqError && e.getStackTrace()[0].toString().contains("zmq.")
                && e.toString().contains("java.net.SocketException: sendto failed: EPIPE"))
                || (isZmqError && e.getStackTrace()[0].toString().contains("zmq.")
                && e.toString().contains("zmq.ZError$IOException: java.nio.channels.ClosedByInterruptException"))
                || (isZmqError && e.getStackTrace()[0].toString().contains("zmq.")
                && e.toString().contains("java.io.IOException: Broken pipe"))) {
            logger.debug("Catching ZMQ Exception in " + e.getStackTrace()[0].toString());
            e.printStackTrace();
            Callback callback = this.callback;
            // With a callback, the error is passed to it and the process keeps running. Without
            // one, the process is killed.
            if (callback != null) {
                callback.onError(e);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        } else {
            // Exit code 2 is used when there is no default handler to defer to.
            System.exit(2);
        }
    }

    public interface Callback {
        void onError(Throwable e);
    }


}
