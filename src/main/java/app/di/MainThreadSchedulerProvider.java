package app.di;

import a0.b.Scheduler;
import a0.b.f0.b.AndroidSchedulers;

import b.a.a.a.w.t0.texture.LocationConverter;

import b0.r.c.Intrinsics;

import z.a.Factory;

/**
 * Stateless singleton holding no module, since the main-thread scheduler depends on nothing
 * injected.
 */
public final class MainThreadSchedulerProvider implements Factory {
    public static final MainThreadSchedulerProvider INSTANCE = new MainThreadSchedulerProvider();

    @Override
    public Object get() {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Intrinsics.b(scheduler, "AndroidSchedulers.mainThread()");
        // Fails with this message instead of handing null to a consumer that expects a non-null
        // value.
        LocationConverter.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
        return scheduler;
    }
}
