/*
 * Hands out a new PluginClient on every get(). The module is only checked for null; none of its
 * state is used.
 */
package app.di.module;

import dagger.internal.Preconditions;
import app.plugin.PluginClient;

import dagger.internal.Factory;

public final class CoreEventsProvider implements Factory {
    public final ApplicationModule module;

    public CoreEventsProvider(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        if (module == null) {
            throw null;
        }
        PluginClient client = new PluginClient();
        Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
        return client;
    }
}
