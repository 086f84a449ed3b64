/*
 * Builds a new DefaultFirmwareVersionParser on every get() call; having no dependencies, the
 * factory is reached through its one shared INSTANCE.
 */
package app.di;

import app.injection.platform.DefaultFirmwareVersionParser;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class GsonProvider implements Factory {
    public static final GsonProvider INSTANCE = new GsonProvider();

    @Override
    public Object get() {
        DefaultFirmwareVersionParser parser = new DefaultFirmwareVersionParser();
        Preconditions.checkNotNull(parser, "Cannot return null from a non-@Nullable @Provides method");
        return parser;
    }
}
