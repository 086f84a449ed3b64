/*
 * Builds the connected-devices stream on demand. get pulls a SessionManager from the injected
 * provider and passes it to the static method, which narrows the session's stream with a filter
 * predicate. The static method takes a SessionManager directly, so it can be called without going
 * through the provider.
 */
package app.di;

import app.device.monitor.SessionManager;
import app.flight.devices.ConnectedDevices;
import dagger.internal.Factory;
import io.reactivex.Observable;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides the connected-devices stream of the session, filtered by {@link ConnectedDeviceFilter}.
 */
public final class ConnectionControllerProvider implements Factory<Observable<ConnectedDevices>> {

    public final Provider<SessionManager> connectionModule;

    public ConnectionControllerProvider(Provider<SessionManager> module) {
        connectionModule = module;
    }

    @Override
    public Observable<ConnectedDevices> get() {
        // Asks the provider for a SessionManager on each call rather than holding one in this
        // factory.
        return provideConnectionController(connectionModule.get());
    }

    public static Observable<ConnectedDevices> provideConnectionController(SessionManager connectionModule) {
        Observable<ConnectedDevices> n = connectionModule.getConnectedDevices().filter(ConnectedDeviceFilter.INSTANCE);
        Preconditions.checkNotNull(n, "Cannot return null from a non-@Nullable @Provides method");
        return n;
    }
}
