/*
 * Supplies the RxAndroid scheduler that runs work on the Android main thread; with no
 * dependencies, the factory is reached through its one shared INSTANCE, and a null result is
 * rejected.
 */
package app.di;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import dagger.internal.Factory;

public final class MainThreadSchedulerProvider implements Factory {
    public static final MainThreadSchedulerProvider INSTANCE = new MainThreadSchedulerProvider();

    @Override
    public Object get() {
        Scheduler scheduler = AndroidSchedulers.mainThread();
        Intrinsics.checkExpressionValueIsNotNull(scheduler, "AndroidSchedulers.mainThread()");
        Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
        return scheduler;
    }
}
