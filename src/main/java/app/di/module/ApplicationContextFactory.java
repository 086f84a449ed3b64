/*
 * Supplies the application context of the module's Application. A null module or application
 * throws NullPointerException on get, and DaggerAppComponent caches the result so every consumer
 * shares one context.
 */
package app.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ApplicationContextFactory implements Factory<Context> {
  public final ApplicationModule applicationModule;

  public ApplicationContextFactory(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public Context get() {
    Context applicationContext = applicationModule.application.getApplicationContext();
    Preconditions.checkNotNull(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
    return applicationContext;
  }
}
