/*
 * Builds a DroneConnector for the Dagger object graph from six injected providers. The constructor
 * only stores the providers. Each get() call asks every provider for a value and passes the six
 * values, in a fixed positional order, into a new DroneConnector.
 */
package app.mission;

import app.injection.platform.DroneNameResolver;

import javax.inject.Provider;

public final class ControllerFactory implements dagger.internal.Factory {
    /**
     * Yields the EventPoster that goes in as DroneConnector's first argument. For every field in
     * this class, the provider's type, not the field name, says what it supplies.
     */
    public final Provider<app.events.api.EventPoster> sessionProvider;
    public final Provider<AuthorizationRequester> plannerProvider;
    public final Provider<app.device.monitor.SessionManager> trackerProvider;
    public final Provider<app.flight.devices.ConnectedDroneHolder> monitorProvider;
    public final Provider<DroneNameResolver> notifierProvider;
    public final Provider<app.device.monitor.SystemInfoSource> deviceProvider;

    public ControllerFactory(Provider<app.events.api.EventPoster> sessionProvider, Provider<AuthorizationRequester> plannerProvider, Provider<app.device.monitor.SessionManager> trackerProvider, Provider<app.flight.devices.ConnectedDroneHolder> monitorProvider, Provider<DroneNameResolver> notifierProvider, Provider<app.device.monitor.SystemInfoSource> deviceProvider) {
        this.sessionProvider = sessionProvider;
        this.plannerProvider = plannerProvider;
        this.trackerProvider = trackerProvider;
        this.monitorProvider = monitorProvider;
        this.notifierProvider = notifierProvider;
        this.deviceProvider = deviceProvider;
    }

    @Override
    public Object get() {
        // Nothing is cached: each call reads all six providers again and creates a new
        // DroneConnector.
        return new DroneConnector(sessionProvider.get(), plannerProvider.get(), trackerProvider.get(), monitorProvider.get(), notifierProvider.get(), deviceProvider.get());
    }
}
