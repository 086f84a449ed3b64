/*
 * Creates a new SessionState on each get() call from the GroundSdkHolder supplied by its provider;
 * the factory keeps no built instance between calls.
 */
package app.device.monitor;

import app.injection.platform.GroundSdkHolder;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ConfigFactory implements Factory {
    public final Provider<GroundSdkHolder> groundSdkHolderProvider;

    public ConfigFactory(Provider<GroundSdkHolder> provider) {
        this.groundSdkHolderProvider = provider;
    }

    @Override
    public Object get() {
        return new SessionState(this.groundSdkHolderProvider.get());
    }
}
