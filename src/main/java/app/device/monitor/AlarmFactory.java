/*
 * Creates a new PilotingItfStore on each get() call, passing it the connected-devices observable
 * taken from the injected provider at that moment; no instance is cached here.
 */
package app.device.monitor;

import io.reactivex.Observable;

import app.flight.devices.ConnectedDevices;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class AlarmFactory implements Factory {
    public final Provider<Observable<ConnectedDevices>> connectedDevicesProvider;

    public AlarmFactory(Provider<Observable<ConnectedDevices>> provider) {
        this.connectedDevicesProvider = provider;
    }

    @Override
    public Object get() {
        return new PilotingItfStore(this.connectedDevicesProvider.get());
    }
}
