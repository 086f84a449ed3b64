/*
 * Builds a SatellitesTakeOffItem by field injection, setting its resources and instrumentModule
 * fields from providers on every get() call.
 */
package app.takeoff;

import android.content.res.Resources;

import javax.inject.Provider;

public final class StorageFactory implements dagger.internal.Factory {
    public final Provider<Resources> resourcesProvider;
    public final Provider<app.device.monitor.InstrumentRepository> instrumentRepositoryProvider;

    public StorageFactory(Provider<Resources> resourcesProvider, Provider<app.device.monitor.InstrumentRepository> instrumentRepositoryProvider) {
        this.resourcesProvider = resourcesProvider;
        this.instrumentRepositoryProvider = instrumentRepositoryProvider;
    }

    @Override
    public Object get() {
        SatellitesTakeOffItem item = new SatellitesTakeOffItem();
        item.resources = resourcesProvider.get();
        // The InstrumentRepository fills instrumentModule last, so the item is complete before it
        // is returned.
        item.instrumentModule = instrumentRepositoryProvider.get();
        return item;
    }
}
