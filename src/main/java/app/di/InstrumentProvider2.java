package app.di;

import app.drone.state.EventBus;
import b.a.a.a.w.t0.texture.LocationConverter;

import b0.Lazy;
import b0.t.KProperty;

import z.a.Factory;

public final class InstrumentProvider2 implements Factory {
    public final RxEventHolder module;

    public InstrumentProvider2(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        Lazy rxEventLazy = this.module.rxEventLazy;
        // The looked-up property is never used; only the lazy's value is returned.
        KProperty property = RxEventHolder.PROPERTIES[0];
        // Same lazy as InstrumentProvider, so both factories hand out the same EventBus instance.
        EventBus value = (EventBus) rxEventLazy.getValue();
        LocationConverter.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
