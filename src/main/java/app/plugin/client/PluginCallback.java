package app.plugin.client;

/**
 * This interface is used to inform {@link PluginClient} clients of plugin events.
 */
public interface PluginCallback {
    /**
     * The plugin went away (service disconnected, or its channel failed).
     */
    void onDisconnected();
}
