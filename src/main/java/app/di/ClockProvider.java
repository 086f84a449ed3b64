/*
 * Returns the static DeviceStoreFactory.INSTANCE, so each get() call hands out that same shared
 * object instead of building one.
 */
package app.di;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class ClockProvider implements Factory {
    public final RxEventHolder module;

    public ClockProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        if (this.module == null) {
            // A null module ends the call with a NullPointerException, even though the module is
            // not otherwise used.
            throw null;
        }
        DeviceStoreFactory deviceStoreFactory = DeviceStoreFactory.INSTANCE;
        Preconditions.checkNotNull(deviceStoreFactory, "Cannot return null from a non-@Nullable @Provides method");
        return deviceStoreFactory;
    }
}
