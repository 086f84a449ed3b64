/*
 * Supplies an slf4j Logger named by Activity.getLocalClassName for the module's activity. A null
 * activity throws NullPointerException on get, and a null logger fails Preconditions.checkNotNull.
 */
package app.di.module;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ActivityLoggerFactory implements Factory<Logger> {
  public final ActivityModule activityModule;

  public ActivityLoggerFactory(ActivityModule activityModule) {
    this.activityModule = activityModule;
  }

  @Override
  public Logger get() {
    Logger logger = LoggerFactory.getLogger(activityModule.activity.getLocalClassName());
    Preconditions.checkNotNull(logger, "Cannot return null from a non-@Nullable @Provides method");
    return logger;
  }
}
