/*
 * Builds a new VideoStreamController on each get() call from drone peripherals, the
 * connected-devices observable and a StreamRendererFactory. Each provider is queried at call time
 * in constructor order, and no controller is kept, so any sharing depends on the providers' own
 * scopes.
 */
package app.factory.tracking;

import io.reactivex.Observable;

import app.device.monitor.DronePeripherals;
import app.flight.devices.ConnectedDevices;
import app.injection.platform.StreamRendererFactory;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class TrackingFactory implements Factory {
    public final Provider<DronePeripherals> dronePeripheralsProvider;
    public final Provider<Observable<ConnectedDevices>> connectedDevicesProvider;
    public final Provider<StreamRendererFactory> streamRendererFactoryProvider;

    public TrackingFactory(Provider<DronePeripherals> provider, Provider<Observable<ConnectedDevices>> provider2, Provider<StreamRendererFactory> provider3) {
        this.dronePeripheralsProvider = provider;
        this.connectedDevicesProvider = provider2;
        this.streamRendererFactoryProvider = provider3;
    }

    @Override
    public Object get() {
        return new VideoStreamController(this.dronePeripheralsProvider.get(), this.connectedDevicesProvider.get(), this.streamRendererFactoryProvider.get());
    }
}
