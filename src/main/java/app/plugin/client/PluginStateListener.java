package app.plugin.client;

public interface PluginStateListener {
    /**
     * port is the value the service replied with in arg1.
     */
    void onPortReady(int port);
    /**
     * Raised when binding fails, e.g. the plugin is not installed.
     */
    void onPluginMissing();
    void onPluginDisconnected();
}
