/*
 * Builds a StorageTakeOffItem by field injection, filling peripheralModule, resources and
 * eventListener from three providers. The item is returned only after all three are set.
 */
package app.takeoff;

import android.content.res.Resources;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

public final class SensorFactory implements dagger.internal.Factory {
    /**
     * Yields DronePeripherals for peripheralModule. settingsProvider, the third field, yields the
     * EventSource that becomes eventListener.
     */
    public final Provider<DronePeripherals> configProvider;
    public final Provider<Resources> resourcesProvider;
    public final Provider<app.events.api.EventSource> settingsProvider;

    public SensorFactory(Provider<DronePeripherals> configProvider, Provider<Resources> resourcesProvider, Provider<app.events.api.EventSource> settingsProvider) {
        this.configProvider = configProvider;
        this.resourcesProvider = resourcesProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public Object get() {
        StorageTakeOffItem item = new StorageTakeOffItem();
        item.peripheralModule = configProvider.get();
        item.resources = resourcesProvider.get();
        item.eventListener = settingsProvider.get();
        return item;
    }
}
