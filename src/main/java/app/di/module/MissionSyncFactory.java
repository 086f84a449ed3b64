/*
 * Exposes the MissionEventReporter as a MissionEventListener by returning the object its provider
 * yields. DaggerAppComponent's source provider is not cached but this factory is, so the first
 * reporter built becomes the listener every later get returns. The module only gates a null check.
 */
package app.di.module;

import app.analytics.mission.MissionEventListener;
import app.analytics.mission.MissionEventReporter;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MissionSyncFactory implements Factory<MissionEventListener> {
  public final ApplicationModule applicationModule;
  public final Provider<MissionEventReporter> syncProvider;

  public MissionSyncFactory(ApplicationModule applicationModule, Provider<MissionEventReporter> syncProvider) {
    this.applicationModule = applicationModule;
    this.syncProvider = syncProvider;
  }

  @Override
  public MissionEventListener get() {
    MissionEventReporter missionEventReporter = syncProvider.get();
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    Preconditions.checkNotNull(missionEventReporter, "Cannot return null from a non-@Nullable @Provides method");
    return missionEventReporter;
  }
}
