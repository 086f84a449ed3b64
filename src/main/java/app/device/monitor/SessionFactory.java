/*
 * Creates a new SessionManager on each get() call from the GroundSdkHolder returned by its
 * provider, keeping no built instance between calls.
 */
package app.device.monitor;

import app.injection.platform.GroundSdkHolder;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class SessionFactory implements Factory {
    public final Provider<GroundSdkHolder> groundSdkHolderProvider;

    public SessionFactory(Provider<GroundSdkHolder> provider) {
        this.groundSdkHolderProvider = provider;
    }

    @Override
    public Object get() {
        return new SessionManager(this.groundSdkHolderProvider.get());
    }
}
