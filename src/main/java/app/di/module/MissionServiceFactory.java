/*
 * Exposes the EventChannelImpl as an EventChannel by returning the same object, so the event
 * reporter and any direct users of the implementation share one channel. The implementation, with
 * its cloud, database and privacy inputs, is fetched before the module null check runs.
 */
package app.di.module;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import events.channel.EventChannel;
import events.channel.EventChannelImpl;

import javax.inject.Provider;

public final class MissionServiceFactory implements Factory<EventChannel> {
  public final ApplicationModule applicationModule;
  public final Provider<EventChannelImpl> missionServiceProvider;

  public MissionServiceFactory(ApplicationModule applicationModule, Provider<EventChannelImpl> missionServiceProvider) {
    this.applicationModule = applicationModule;
    this.missionServiceProvider = missionServiceProvider;
  }

  @Override
  public EventChannel get() {
    EventChannelImpl eventChannelRepo = missionServiceProvider.get();
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    Preconditions.checkNotNull(eventChannelRepo, "Cannot return null from a non-@Nullable @Provides method");
    return eventChannelRepo;
  }
}
