/*
 * Supplies a new CloudRequestTimeStamps on each get. DaggerAppComponent wraps this factory in
 * DoubleCheck, so every clock() call on an activity component returns one instance. The module is
 * checked for null but otherwise unread.
 */
package app.di.module;

import app.cloud.session.CloudRequestTimeStamps;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ConfigFactory implements Factory<CloudRequestTimeStamps> {
  public final ApplicationModule applicationModule;

  public ConfigFactory(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public CloudRequestTimeStamps get() {
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    CloudRequestTimeStamps timeStamps = new CloudRequestTimeStamps();
    Preconditions.checkNotNull(timeStamps, "Cannot return null from a non-@Nullable @Provides method");
    return timeStamps;
  }
}
