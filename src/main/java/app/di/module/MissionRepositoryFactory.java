/*
 * Supplies the event result listener as a new EventResultLogger on each get. DaggerAppComponent
 * caches it and hands it to EventPayloadsFactory when the event channel is first built. The module
 * only gates a null check.
 */
package app.di.module;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import events.channel.EventResultListener;
import events.channel.EventResultLogger;

public final class MissionRepositoryFactory implements Factory<EventResultListener> {
  public final ApplicationModule applicationModule;

  public MissionRepositoryFactory(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public EventResultListener get() {
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    EventResultLogger resultLogger = new EventResultLogger();
    Preconditions.checkNotNull(resultLogger, "Cannot return null from a non-@Nullable @Provides method");
    return resultLogger;
  }
}
