package app.di;

import a0.b.Observable;
import a0.b.Single;
import a0.b.k0.e.f.SingleToObservable;

import app.device.monitor.HomeLocationLookup;
import app.device.monitor.PilotingItfStore;
import app.device.monitor.ProviderExtractor;
import app.device.monitor.ProviderPresentFilter;
import b.a.a.a.w.t0.texture.LocationConverter;

import b0.r.c.Intrinsics;

import javax.inject.Provider;

import z.a.Factory;

public final class ConnectedDevicesProvider implements Factory {
    public final Provider<PilotingItfStore> pilotingItfStoreProvider;

    public ConnectedDevicesProvider(Provider<PilotingItfStore> provider) {
        this.pilotingItfStoreProvider = provider;
    }

    @Override
    public Object get() {
        PilotingItfStore pilotingItfStore = this.pilotingItfStoreProvider.get();
        Intrinsics.f(pilotingItfStore, "pilotingModule");
        // Keeps only devices whose provider is present, maps each to it, and takes just the first
        // via N(1). That one is looked up as a home location and must yield exactly one item, or
        // the Single errors.
        Single single = pilotingItfStore.connectedDevices.n(ProviderPresentFilter.INSTANCE).A(ProviderExtractor.INSTANCE).N(1L).q(new HomeLocationLookup<>(pilotingItfStore)).singleOrError();
        Intrinsics.b(single, "connectedDevices\n       \u2026        }.singleOrError()");
        Observable observable;
        // Single.toObservable(), inlined
        if (single instanceof a0.b.k0.c.c) {
            observable = ((a0.b.k0.c.c) single).a();
        } else {
            // Any other Single gets the generic adapter, which emits the single value or the error
            // and then completes.
            observable = new SingleToObservable<>(single);
        }
        Intrinsics.b(observable, "pilotingModule.currentHomePosition.toObservable()");
        LocationConverter.checkNotNull(observable, "Cannot return null from a non-@Nullable @Provides method");
        return observable;
    }
}
