/*
 * Returns the EventBus held in the module's kotlin Lazy; the value is created on first access and
 * the same object is returned on every later call.
 */
package app.di;

import app.drone.state.EventBus;
import dagger.internal.Preconditions;

import kotlin.Lazy;

import dagger.internal.Factory;

public final class InstrumentProvider implements Factory {
    public final RxEventHolder module;

    public InstrumentProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        Lazy rxEventLazy = this.module.rxEventLazy;
        EventBus value = (EventBus) rxEventLazy.getValue();
        Preconditions.checkNotNull(value, "Cannot return null from a non-@Nullable @Provides method");
        return value;
    }
}
