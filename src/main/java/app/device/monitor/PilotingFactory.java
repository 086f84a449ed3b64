/*
 * Creates a new SystemInfoSource on each get() call from a GroundSdkHolder and the
 * connected-devices observable. The holder provider is queried before the observable provider,
 * matching the constructor's argument order, and no built instance is kept.
 */
package app.device.monitor;

import io.reactivex.Observable;

import app.flight.devices.ConnectedDevices;
import app.injection.platform.GroundSdkHolder;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PilotingFactory implements Factory {
    public final Provider<GroundSdkHolder> groundSdkHolderProvider;
    public final Provider<Observable<ConnectedDevices>> connectedDevicesProvider;

    public PilotingFactory(Provider<GroundSdkHolder> provider, Provider<Observable<ConnectedDevices>> provider2) {
        this.groundSdkHolderProvider = provider;
        this.connectedDevicesProvider = provider2;
    }

    @Override
    public Object get() {
        return new SystemInfoSource(this.groundSdkHolderProvider.get(), this.connectedDevicesProvider.get());
    }
}
