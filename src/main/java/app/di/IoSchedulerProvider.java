package app.di;

import a0.b.Scheduler;
import a0.b.p0.Schedulers;

import b.a.a.a.w.t0.texture.LocationConverter;

import b0.r.c.Intrinsics;

import z.a.Factory;

public final class IoSchedulerProvider implements Factory {
    public final RxEventHolder module;

    public IoSchedulerProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        // The module contributes nothing to the result but must exist; a null module throws a
        // NullPointerException.
        if (this.module == null) {
            throw null;
        }
        // Uses the shared IO scheduler, so every call returns the same scheduler.
        Scheduler scheduler = Schedulers.IO;
        Intrinsics.b(scheduler, "Schedulers.io()");
        LocationConverter.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
        return scheduler;
    }
}
