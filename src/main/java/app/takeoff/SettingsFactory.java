package app.takeoff;

import android.content.res.Resources;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

/**
 * Builds a CameraTakeOffItem. The sessionProvider value goes into the constructor, while resources
 * and peripherals are set as fields afterwards. Every get() call returns a new item.
 */
public final class SettingsFactory implements z.a.b_2 {
    public final Provider<a0.b.y_2> sessionProvider;
    public final Provider<Resources> resourcesProvider;
    public final Provider<DronePeripherals> configProvider;

    public SettingsFactory(Provider<a0.b.y_2> sessionProvider, Provider<Resources> resourcesProvider, Provider<DronePeripherals> configProvider) {
        this.sessionProvider = sessionProvider;
        this.resourcesProvider = resourcesProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // The constructor argument is resolved first, so it is available before the field
        // assignments.
        CameraTakeOffItem item = new CameraTakeOffItem(sessionProvider.get());
        item.resources = resourcesProvider.get();
        item.peripheralModule = configProvider.get();
        return item;
    }
}
