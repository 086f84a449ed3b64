package app.mission;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

/**
 * Builds a PeripheralStateMonitor from peripherals, FlyingStateTriggers and a scheduler. Every
 * get() call returns a new monitor.
 */
public final class ObserverFactory implements z.a.b_2 {
    public final Provider<DronePeripherals> dronePeripheralsProvider;
    public final Provider<FlyingStateTriggers> flyingStateTriggersProvider;
    public final Provider<a0.b.y_2> schedulerProvider;

    public ObserverFactory(Provider<DronePeripherals> dronePeripheralsProvider, Provider<FlyingStateTriggers> flyingStateTriggersProvider, Provider<a0.b.y_2> schedulerProvider) {
        this.dronePeripheralsProvider = dronePeripheralsProvider;
        this.flyingStateTriggersProvider = flyingStateTriggersProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        return new PeripheralStateMonitor(dronePeripheralsProvider.get(), flyingStateTriggersProvider.get(), schedulerProvider.get());
    }
}
