/*
 * Reads the module's Lazy EventBus exactly as InstrumentProvider does, so with one shared module
 * both factories hand out the identical bus instance.
 */
package app.di;

import app.drone.state.EventBus;
import dagger.internal.Preconditions;

import kotlin.Lazy;

import dagger.internal.Factory;

public final class InstrumentProvider2 implements Factory {
    public final RxEventHolder module;

    public InstrumentProvider2(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        Lazy rxEventLazy = this.module.rxEventLazy;
        // The unchecked cast throws ClassCastException if the Lazy holds anything other than an
        // EventBus.
        EventBus value = (EventBus) rxEventLazy.getValue();
        Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
