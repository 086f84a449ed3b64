package app.di;

import a0.b.Observable;

import app.device.monitor.InstrumentRepository;
import b.a.a.a.w.t0.texture.LocationConverter;

import b0.Lazy;
import b0.r.c.Intrinsics;
import b0.t.KProperty;

import javax.inject.Provider;

import z.a.Factory;

public final class LandedStateProvider implements Factory {
    public final Provider<InstrumentRepository> instrumentRepositoryProvider;

    public LandedStateProvider(Provider<InstrumentRepository> provider) {
        this.instrumentRepositoryProvider = provider;
    }

    @Override
    public Object get() {
        InstrumentRepository instrumentRepository = this.instrumentRepositoryProvider.get();
        Intrinsics.f(instrumentRepository, "instrumentModule");
        Lazy flyingIndicators = instrumentRepository.flyingIndicators;
        // The looked-up property is never used; it only indexes the lazy's metadata.
        KProperty property = InstrumentRepository.PROPERTIES[7];
        // Maps each flying indicator update to whether the state is LANDED, so subscribers get a
        // boolean stream that changes with every update.
        Observable landed = ((Observable) flyingIndicators.getValue()).A(FlyingStateMapper.INSTANCE);
        Intrinsics.b(landed, "instrumentModule.flyingI\u2026Indicators.State.LANDED }");
        LocationConverter.checkNotNull(landed, "Cannot return null from a non-@Nullable @Provides method");
        return landed;
    }
}
