/*
 * Supplies RxJava's shared io() scheduler, meant for blocking work; the module is checked for null
 * but not otherwise used.
 */
package app.di;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import dagger.internal.Factory;

public final class IoSchedulerProvider implements Factory {
    public final RxEventHolder module;

    public IoSchedulerProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        if (this.module == null) {
            // A missing module makes throw null raise NullPointerException, so the call fails
            // before the scheduler is read.
            throw null;
        }
        Scheduler scheduler = Schedulers.io();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "Schedulers.io()");
        Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
        return scheduler;
    }
}
