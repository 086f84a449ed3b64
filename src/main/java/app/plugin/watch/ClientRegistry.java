/*
 * The copy-on-write list lets threads iterate the clients while others add or remove one.
 */
package app.plugin.watch;

import app.plugin.client.PluginClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plugin clients a repository holds connected.
 */
public class ClientRegistry {
    public final List<PluginClient> clients = new CopyOnWriteArrayList<>();
}
