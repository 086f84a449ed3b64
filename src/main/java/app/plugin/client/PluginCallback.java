package app.plugin.client;

/**
 * This interface is used to inform {@link PluginClient} clients of plugin events.
 */
public interface PluginCallback {
}
