/*
 * Derives an observable from the InstrumentRepository's flying-indicators stream by mapping each
 * item through FlyingStateMapper, rejecting null inputs and results.
 */
package app.di;

import io.reactivex.Observable;

import app.device.monitor.InstrumentRepository;
import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LandedStateProvider implements Factory {
    public final Provider<InstrumentRepository> instrumentRepositoryProvider;

    public LandedStateProvider(Provider<InstrumentRepository> provider) {
        this.instrumentRepositoryProvider = provider;
    }

    @Override
    public Object get() {
        InstrumentRepository instrumentRepository = this.instrumentRepositoryProvider.get();
        Intrinsics.checkParameterIsNotNull(instrumentRepository, "instrumentModule");
        Observable flyingIndicators = instrumentRepository.getFlyingIndicators();
        // map is lazy: nothing subscribes to the flying-indicators stream until a consumer
        // subscribes, each item is converted one for one in order, and an upstream error ends the
        // derived stream too.
        Observable landed = flyingIndicators.map(FlyingStateMapper.INSTANCE);
        Intrinsics.checkExpressionValueIsNotNull(landed, "instrumentModule.flyingI\u2026Indicators.State.LANDED }");
        Preconditions.checkNotNull(landed, "Cannot return null from a non-@Nullable @Provides method");
        return landed;
    }
}
