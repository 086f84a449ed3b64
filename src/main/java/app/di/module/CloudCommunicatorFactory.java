/*
 * Supplies the cloud communicator. The fully qualified name is needed because this class has the
 * same simple name as the app.cloud builder it calls.
 */
package app.di.module;

import app.cloud.CloudCommunicator;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

/**
 * Builds the cloud communicator through a new app.cloud.CloudCommunicatorFactory.
 */
public final class CloudCommunicatorFactory implements Factory<CloudCommunicator> {
  public final ApplicationModule applicationModule;

  public CloudCommunicatorFactory(ApplicationModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public CloudCommunicator get() {
    // The module is used only for this null check. Each get constructs a new app.cloud builder,
    // and DaggerAppComponent's DoubleCheck wrapper keeps the first communicator.
    if (applicationModule == null) {
      throw new NullPointerException();
    }
    CloudCommunicator communicator = new app.cloud.CloudCommunicatorFactory().createCloudCommunicator();
    Preconditions.checkNotNull(communicator, "Cannot return null from a non-@Nullable @Provides method");
    return communicator;
  }
}
