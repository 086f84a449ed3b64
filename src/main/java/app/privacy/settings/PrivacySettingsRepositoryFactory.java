/*
 * A Dagger factory that asks both providers afresh on every get() and hands the values straight to
 * the repository constructor, so nothing is cached here and any reuse depends on how the providers
 * are scoped.
 */
package app.privacy.settings;

import app.cloud.CloudCommunicator;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

/**
 * Builds a PrivacySettingsRepository on each get() from the communicator and the IO scheduler.
 */
public final class PrivacySettingsRepositoryFactory implements Factory<PrivacySettingsRepository> {
  public final Provider<CloudCommunicator> cloudCommunicatorProvider;
  public final Provider<Scheduler> schedulerProvider;

  /**
   * Keeps providers rather than values, so nothing is resolved before get().
   */
  public PrivacySettingsRepositoryFactory(Provider<CloudCommunicator> cloudCommunicatorProvider, Provider<Scheduler> schedulerProvider) {
    this.cloudCommunicatorProvider = cloudCommunicatorProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public PrivacySettingsRepository get() {
    return new PrivacySettingsRepository(cloudCommunicatorProvider.get(), schedulerProvider.get());
  }
}
