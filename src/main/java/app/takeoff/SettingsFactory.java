package app.takeoff;

import android.content.res.Resources;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

/**
 * Builds a CameraTakeOffItem. A Scheduler is passed through its constructor, and resources and
 * peripheralModule are assigned afterwards, so the item mixes constructor and field injection.
 */
public final class SettingsFactory implements dagger.internal.Factory {
    public final Provider<io.reactivex.Scheduler> sessionProvider;
    public final Provider<Resources> resourcesProvider;
    public final Provider<DronePeripherals> configProvider;

    public SettingsFactory(Provider<io.reactivex.Scheduler> sessionProvider, Provider<Resources> resourcesProvider, Provider<DronePeripherals> configProvider) {
        this.sessionProvider = sessionProvider;
        this.resourcesProvider = resourcesProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // The Scheduler comes from the field named sessionProvider. It must go in at construction,
        // while the other two values are set on the built item.
        CameraTakeOffItem item = new CameraTakeOffItem(sessionProvider.get());
        item.resources = resourcesProvider.get();
        item.peripheralModule = configProvider.get();
        return item;
    }
}
