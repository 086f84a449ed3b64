/*
 * Creates a new DronePeripherals on each get() call, giving it the connected-devices observable
 * fetched from the provider at call time; nothing is cached between calls.
 */
package app.device.monitor;

import io.reactivex.Observable;

import app.flight.devices.ConnectedDevices;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ObservableFactory implements Factory {
    public final Provider<Observable<ConnectedDevices>> connectedDevicesProvider;

    public ObservableFactory(Provider<Observable<ConnectedDevices>> provider) {
        this.connectedDevicesProvider = provider;
    }

    @Override
    public Object get() {
        return new DronePeripherals(this.connectedDevicesProvider.get());
    }
}
