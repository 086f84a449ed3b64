package app.di.module;

import dagger.internal.Preconditions;
import app.log.LogPipeline;

import dagger.internal.Factory;

/**
 * Each get() builds a new LogPipeline; nothing here caches it, so any sharing depends on the
 * component that calls this factory.
 */
public final class ObjectProvider implements Factory {
    public final ApplicationModule module;

    public ObjectProvider(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        if (module == null) {
            throw null;
        }
        LogPipeline state = new LogPipeline();
        Preconditions.checkNotNull(state, "Cannot return null from a non-@Nullable @Provides method");
        return state;
    }
}
