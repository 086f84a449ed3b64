package app.di;

import app.injection.platform.DefaultFirmwareVersionParser;
import b.a.a.a.w.t0.texture.LocationConverter;

import z.a.Factory;

/**
 * Stateless singleton; each get builds a new DefaultFirmwareVersionParser rather than sharing one.
 */
public final class GsonProvider implements Factory {
    public static final GsonProvider INSTANCE = new GsonProvider();

    @Override
    public Object get() {
        DefaultFirmwareVersionParser parser = new DefaultFirmwareVersionParser();
        LocationConverter.checkNotNull(parser, "Cannot return null from a non-@Nullable @Provides method");
        return parser;
    }
}
