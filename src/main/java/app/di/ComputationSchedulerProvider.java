/*
 * Supplies RxJava's shared computation scheduler to dependency injection through one stateless
 * factory instance, so callers need not construct this class.
 */
package app.di;

import dagger.internal.Factory;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import dagger.internal.Preconditions;

public final class ComputationSchedulerProvider implements Factory<Scheduler> {

    public static final ComputationSchedulerProvider instance = new ComputationSchedulerProvider();

    @Override
    public Scheduler get() {
        Scheduler scheduler = Schedulers.computation();
        // Throws a NullPointerException with this message if the library ever returns null.
        Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
        return scheduler;
    }
}
