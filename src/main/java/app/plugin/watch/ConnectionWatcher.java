/*
 * The public thread field is the only state; the class itself starts and stops nothing.
 */
package app.plugin.watch;

/**
 * A thread watching a plugin client's connection; interrupted when the client disconnects.
 */
public class ConnectionWatcher {
    public Thread thread;
}
