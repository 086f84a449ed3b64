package app.di;

import com.renrinix.drone.groundsdk.device.instrument.Gps;

import a0.b.Observable;

import app.device.monitor.InstrumentRepository;
import b.a.a.a.w.t0.texture.LocationConverter;

import b0.r.c.Intrinsics;

import javax.inject.Provider;

import z.a.Factory;

public final class GpsProvider implements Factory {
    public final Provider<InstrumentRepository> instrumentRepositoryProvider;

    public GpsProvider(Provider<InstrumentRepository> provider) {
        this.instrumentRepositoryProvider = provider;
    }

    @Override
    public Object get() {
        InstrumentRepository instrumentRepository = this.instrumentRepositoryProvider.get();
        Intrinsics.f(instrumentRepository, "instrumentModule");
        // Returns the repository's own GPS stream, so all callers share whatever sharing the
        // repository gives that stream.
        Observable<Gps> gps2 = instrumentRepository.getGps2();
        LocationConverter.checkNotNull(gps2, "Cannot return null from a non-@Nullable @Provides method");
        return gps2;
    }
}
