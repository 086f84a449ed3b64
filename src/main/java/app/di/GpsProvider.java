/*
 * Exposes the Gps observable of the InstrumentRepository obtained from the provider, rejecting a
 * null repository or a null observable.
 */
package app.di;

import com.renrinix.drone.groundsdk.device.instrument.Gps;

import io.reactivex.Observable;

import app.device.monitor.InstrumentRepository;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class GpsProvider implements Factory {
    public final Provider<InstrumentRepository> instrumentRepositoryProvider;

    public GpsProvider(Provider<InstrumentRepository> provider) {
        this.instrumentRepositoryProvider = provider;
    }

    @Override
    public Object get() {
        InstrumentRepository instrumentRepository = this.instrumentRepositoryProvider.get();
        Intrinsics.checkParameterIsNotNull(instrumentRepository, "instrumentModule");
        // The observable is returned as is, with no operators added, so its emissions and
        // threading are exactly those InstrumentRepository gives it.
        Observable<Gps> gps2 = instrumentRepository.getGps();
        Preconditions.checkNotNull(gps2, "Cannot return null from a non-@Nullable @Provides method");
        return gps2;
    }
}
