/*
 * Builds a MagnetometerAlarmTakeOffItem by field injection, filling its resources and
 * instrumentModule fields on each get() call.
 */
package app.takeoff;

import android.content.res.Resources;

import javax.inject.Provider;

public final class MediaFactory implements dagger.internal.Factory {
    public final Provider<Resources> resourcesProvider;
    public final Provider<app.device.monitor.InstrumentRepository> instrumentRepositoryProvider;

    public MediaFactory(Provider<Resources> resourcesProvider, Provider<app.device.monitor.InstrumentRepository> instrumentRepositoryProvider) {
        this.resourcesProvider = resourcesProvider;
        this.instrumentRepositoryProvider = instrumentRepositoryProvider;
    }

    @Override
    public Object get() {
        MagnetometerAlarmTakeOffItem item = new MagnetometerAlarmTakeOffItem();
        item.resources = resourcesProvider.get();
        // The InstrumentRepository from the provider goes into the field named instrumentModule.
        // The item is returned only after both fields are set.
        item.instrumentModule = instrumentRepositoryProvider.get();
        return item;
    }
}
