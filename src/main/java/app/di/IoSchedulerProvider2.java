/*
 * Supplies RxJava's shared I/O scheduler, a thread pool that grows for blocking work, through one
 * stateless factory instance with a non-null check.
 */
package app.di;

import dagger.internal.Factory;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import dagger.internal.Preconditions;

public final class IoSchedulerProvider2 implements Factory<Scheduler> {

    public static final IoSchedulerProvider2 instance = new IoSchedulerProvider2();

    @Override
    public Scheduler get() {
        Scheduler scheduler = Schedulers.io();
        Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
        return scheduler;
    }
}
