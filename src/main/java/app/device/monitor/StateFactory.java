/*
 * Creates a new InstrumentRepository on each get() call, passing it the connected-devices
 * observable taken from the provider; the factory stores only that provider.
 */
package app.device.monitor;

import io.reactivex.Observable;

import app.flight.devices.ConnectedDevices;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StateFactory implements Factory {
    public final Provider<Observable<ConnectedDevices>> connectedDevicesProvider;

    public StateFactory(Provider<Observable<ConnectedDevices>> provider) {
        this.connectedDevicesProvider = provider;
    }

    @Override
    public Object get() {
        return new InstrumentRepository(this.connectedDevicesProvider.get());
    }
}
