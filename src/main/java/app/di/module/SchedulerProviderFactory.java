/*
 * Supplies RxAndroid's main thread Scheduler. DaggerAppComponent passes it to the mission
 * presenter next to ClockFactory's io scheduler, and because both have the type Scheduler, only
 * argument order tells them apart.
 */
package app.di.module;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class SchedulerProviderFactory implements Factory<Scheduler> {
  public final ApplicationModule applicationModule;

  public SchedulerProviderFactory(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public Scheduler get() {
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    Scheduler scheduler = AndroidSchedulers.mainThread();
    Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
    return scheduler;
  }
}
