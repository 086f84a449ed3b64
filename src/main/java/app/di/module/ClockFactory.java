/*
 * Supplies RxJava's shared io Scheduler, which DaggerAppComponent stores as clockProvider and
 * passes to the privacy repository and the mission presenter. The module is read only for a null
 * check.
 */
package app.di.module;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ClockFactory implements Factory<Scheduler> {
  public final ApplicationModule applicationModule;

  public ClockFactory(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public Scheduler get() {
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    Scheduler scheduler = Schedulers.io();
    Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
    return scheduler;
  }
}
