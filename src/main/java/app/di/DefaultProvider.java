package app.di;

import app.injection.platform.DefaultStreamRendererFactory;
import b.a.a.a.w.t0.texture.LocationConverter;

import z.a.Factory;

public final class DefaultProvider implements Factory {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    @Override
    public Object get() {
        // Each call builds a new DefaultStreamRendererFactory; this stateless singleton does not
        // cache it.
        DefaultStreamRendererFactory factory = new DefaultStreamRendererFactory();
        LocationConverter.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
        return factory;
    }
}
