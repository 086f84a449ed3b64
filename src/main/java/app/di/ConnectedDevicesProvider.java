package app.di;

import io.reactivex.Observable;
import io.reactivex.Single;

import app.device.monitor.HomeLocationLookup;
import app.device.monitor.PilotingItfStore;
import app.device.monitor.ProviderExtractor;
import app.device.monitor.ProviderPresentFilter;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ConnectedDevicesProvider implements Factory {
    public final Provider<PilotingItfStore> pilotingItfStoreProvider;

    public ConnectedDevicesProvider(Provider<PilotingItfStore> provider) {
        this.pilotingItfStoreProvider = provider;
    }

    @Override
    public Object get() {
        PilotingItfStore pilotingItfStore = this.pilotingItfStoreProvider.get();
        Intrinsics.checkParameterIsNotNull(pilotingItfStore, "pilotingModule");
        // Keeps only devices whose provider is present, maps each to it, and takes just the first
        // via take(1). That one is looked up as a home location and must yield exactly one item, or
        // the Single errors.
        Single single = pilotingItfStore.getConnectedDevices().filter(ProviderPresentFilter.INSTANCE).map(ProviderExtractor.INSTANCE).take(1L).flatMapSingle(new HomeLocationLookup(pilotingItfStore)).singleOrError();
        Intrinsics.checkExpressionValueIsNotNull(single, "connectedDevices\n       \u2026        }.singleOrError()");
        Observable observable;
        // Single.toObservable()
        observable = single.toObservable();
        Intrinsics.checkExpressionValueIsNotNull(observable, "pilotingModule.currentHomePosition.toObservable()");
        Preconditions.checkNotNull(observable, "Cannot return null from a non-@Nullable @Provides method");
        return observable;
    }
}
