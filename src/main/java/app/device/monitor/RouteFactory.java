/*
 * Creates a new MediaStoreSource on each get() call from the connected-devices observable supplied
 * by the provider; the factory holds only that provider and caches nothing.
 */
package app.device.monitor;

import io.reactivex.Observable;

import app.flight.devices.ConnectedDevices;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class RouteFactory implements Factory {
    public final Provider<Observable<ConnectedDevices>> connectedDevicesProvider;

    public RouteFactory(Provider<Observable<ConnectedDevices>> provider) {
        this.connectedDevicesProvider = provider;
    }

    @Override
    public Object get() {
        return new MediaStoreSource(this.connectedDevicesProvider.get());
    }
}
