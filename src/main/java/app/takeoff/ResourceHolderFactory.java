/*
 * Builds a BatteryTakeOffItem by field injection, assigning resources and instrumentModule after
 * the no-argument constructor runs.
 */
package app.takeoff;

import android.content.res.Resources;

import javax.inject.Provider;

public final class ResourceHolderFactory implements dagger.internal.Factory {
    public final Provider<Resources> resourcesProvider;
    /**
     * Despite its name, this provider yields an InstrumentRepository, which ends up in the item's
     * instrumentModule field.
     */
    public final Provider<app.device.monitor.InstrumentRepository> settingsProvider;

    public ResourceHolderFactory(Provider<Resources> resourcesProvider, Provider<app.device.monitor.InstrumentRepository> settingsProvider) {
        this.resourcesProvider = resourcesProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        BatteryTakeOffItem item = new BatteryTakeOffItem();
        item.resources = resourcesProvider.get();
        item.instrumentModule = settingsProvider.get();
        return item;
    }
}
