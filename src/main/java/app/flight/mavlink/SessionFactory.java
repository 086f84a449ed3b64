package app.flight.mavlink;

import a0.b.s;

import app.flight.devices.ConnectedDroneHolder;

import com.renrinix.drone.groundsdk.device.instrument.Gps;
import com.synetec.datastructs.Position;

import java.io.File;

import javax.inject.Provider;

public final class SessionFactory implements z.a.b_2 {
    public final Provider<s<Boolean>> enabledSource;
    public final Provider<s<Gps>> gpsSource;
    public final Provider<s<Position>> positionSource;
    public final Provider<ConnectedDroneHolder> listenerSource;
    public final Provider<File> fileSource;
    public final Provider<b0.r.b.a<MavlinkCommandList>> callbackSource;

    public SessionFactory(Provider<s<Boolean>> enabledSource,
            Provider<s<Gps>> gpsSource, Provider<s<Position>> positionSource, Provider<ConnectedDroneHolder> listenerSource, Provider<File> fileSource,
            Provider<b0.r.b.a<MavlinkCommandList>> callbackSource) {
        this.enabledSource = enabledSource;
        this.gpsSource = gpsSource;
        this.positionSource = positionSource;
        this.listenerSource = listenerSource;
        this.fileSource = fileSource;
        this.callbackSource = callbackSource;
    }

    @Override
    public Object get() {
        // Every call asks each provider afresh and builds a new generator from the six values,
        // passed in field order.
        return new FlightPlanGenerator(enabledSource.get(), gpsSource.get(), positionSource.get(), listenerSource.get(), fileSource.get(), callbackSource.get());
    }
}
