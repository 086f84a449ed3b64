/*
 * Builds a new DefaultStreamRendererFactory on every get() call; needing no dependencies, this
 * factory is used through its one shared INSTANCE.
 */
package app.di;

import app.injection.platform.DefaultStreamRendererFactory;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class DefaultProvider implements Factory {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    @Override
    public Object get() {
        DefaultStreamRendererFactory factory = new DefaultStreamRendererFactory();
        Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
        return factory;
    }
}
