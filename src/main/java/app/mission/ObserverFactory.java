/*
 * Produces PeripheralStateMonitor objects from DronePeripherals, FlyingStateTriggers and a
 * Scheduler. FlyingStateTriggers is the type that PlannerFactory constructs, and here it arrives
 * through its own provider.
 */
package app.mission;

import app.device.monitor.DronePeripherals;

import javax.inject.Provider;

public final class ObserverFactory implements dagger.internal.Factory {
    public final Provider<DronePeripherals> dronePeripheralsProvider;
    public final Provider<FlyingStateTriggers> flyingStateTriggersProvider;
    public final Provider<io.reactivex.Scheduler> schedulerProvider;

    public ObserverFactory(Provider<DronePeripherals> dronePeripheralsProvider, Provider<FlyingStateTriggers> flyingStateTriggersProvider, Provider<io.reactivex.Scheduler> schedulerProvider) {
        this.dronePeripheralsProvider = dronePeripheralsProvider;
        this.flyingStateTriggersProvider = flyingStateTriggersProvider;
        this.schedulerProvider = schedulerProvider;
    }

    @Override
    public Object get() {
        // Each call reads the three providers in constructor order and returns a new monitor.
        return new PeripheralStateMonitor(dronePeripheralsProvider.get(), flyingStateTriggersProvider.get(), schedulerProvider.get());
    }
}
