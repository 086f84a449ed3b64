/*
 * Exposes the privacy settings repository as a PrivacySettingsSource by returning the very object
 * its provider yields, so both types resolve to one instance. The repository is fetched before the
 * module null check, so it may be created even when get then throws.
 */
package app.di.module;

import app.privacy.settings.PrivacySettingsRepository;
import app.privacy.settings.PrivacySettingsSource;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionFactory implements Factory<PrivacySettingsSource> {
  public final ApplicationModule applicationModule;
  public final Provider<PrivacySettingsRepository> connectionProvider;

  public ConnectionFactory(ApplicationModule applicationModule, Provider<PrivacySettingsRepository> connectionProvider) {
    this.applicationModule = applicationModule;
    this.connectionProvider = connectionProvider;
  }

  @Override
  public PrivacySettingsSource get() {
    PrivacySettingsRepository connection = connectionProvider.get();
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    Preconditions.checkNotNull(connection, "Cannot return null from a non-@Nullable @Provides method");
    return connection;
  }
}
