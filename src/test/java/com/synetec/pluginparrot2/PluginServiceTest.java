package com.synetec.pluginparrot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.di.ComponentRegistry;
import app.plugin.PluginClient;

import com.renrinix.drone.groundsdk.internal.sim.DroneSim;
import com.synetec.datastructs.ConnectionState;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.message.Consumable;
import com.synetec.libplugins.protocol.message.dronestate.AttitudeMessage;
import com.synetec.libplugins.protocol.message.dronestate.BatteryMessage;
import com.synetec.libplugins.protocol.message.dronestate.ConnectedDroneMessage;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;
import com.synetec.libplugins.protocol.message.dronestate.RCBatteryMessage;
import com.synetec.libplugins.protocol.message.dronestate.SatellitesMessage;
import com.synetec.libplugins.protocol.message.dronestate.VelocityMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The app binds the in-process drone plugin and talks to it over the Messenger handshake and
 * ZeroMQ on loopback, with the simulated drone's remote control plugged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest {

    private Application app;
    private ServiceController<PluginParrot2Service> service;
    private final List<PluginClient> clients = new ArrayList<>();
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        DroneSim.reset();
        // The plugin's handler passes what it does not handle to the default one found here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        app = RuntimeEnvironment.getApplication();
        ComponentRegistry.INSTANCE.init(app);
        ComponentRegistry.INSTANCE.setConnectionComponent(null);
        ComponentRegistry.INSTANCE.setExecutorComponent(null);
        ComponentRegistry.INSTANCE.setTakeOffComponent(null);

        // The remote control on the USB port, already allowed.
        UsbManager usb = app.getSystemService(UsbManager.class);
        UsbAccessory remote = new UsbAccessory("Parrot", "Skycontroller 3", "remote", "1.0", null, "RC-1");
        shadowOf(usb).setAttachedUsbAccessory(remote);
        shadowOf(usb).grantPermission(remote);

        service = Robolectric.buildService(PluginParrot2Service.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PluginParrot2Service.class),
                service.get().onBind(new Intent(app, PluginParrot2Service.class)));
    }

    @After
    public void tearDown() {
        for (PluginClient client : clients) client.disconnect();
        service.destroy();
        DroneSim.reset();
        for (Throwable e : uncaught) e.printStackTrace();
        assertTrue("uncaught errors in plugin threads", uncaught.isEmpty());
    }

    private PluginClient bindPlugin() {
        PluginClient client = new PluginClient();
        clients.add(client);
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        return client;
    }

    private static <T extends Message & Consumable> List<T> collect(PluginClient client, Class<T> type) {
        List<T> received = new CopyOnWriteArrayList<>();
        client.messagesOfType(type).subscribe(received::add);
        return received;
    }

    /** Runs the main looper (Messenger replies) until the condition holds, 30 s at most. */
    private static void await(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean connected(List<ConnectionStateMessage> states) {
        return states.stream().anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED);
    }

    @Test
    public void appBindsThePluginAndTheSimulatedDroneConnects() throws Exception {
        PluginClient client = bindPlugin();
        List<ConnectionStateMessage> states = collect(client, ConnectionStateMessage.class);
        List<ConnectedDroneMessage> drones = collect(client, ConnectedDroneMessage.class);

        await("CONNECTED", () -> connected(states));
        await("the connected drone", () -> !drones.isEmpty());
        assertEquals("Anafi 4k", drones.get(0).getConnectedDrone().getDrone());
        assertNotNull(drones.get(0).getConnectedDrone().getFirmware());
    }

    @Test
    public void telemetryReachesTheApp() throws Exception {
        PluginClient client = bindPlugin();
        List<PositionMessage> positions = collect(client, PositionMessage.class);
        List<AttitudeMessage> attitudes = collect(client, AttitudeMessage.class);
        List<VelocityMessage> velocities = collect(client, VelocityMessage.class);
        List<BatteryMessage> batteries = collect(client, BatteryMessage.class);
        List<RCBatteryMessage> remoteBatteries = collect(client, RCBatteryMessage.class);
        List<SatellitesMessage> satellites = collect(client, SatellitesMessage.class);

        await("telemetry", () -> !positions.isEmpty() && !attitudes.isEmpty() && !velocities.isEmpty()
                && !batteries.isEmpty() && !remoteBatteries.isEmpty() && !satellites.isEmpty());
        // The simulated drone waits at its default place (sim.drone.location 46.5191,6.5668).
        assertEquals(46.5191, positions.get(0).getPosition().getLatitude(), 1e-3);
        assertEquals(6.5668, positions.get(0).getPosition().getLongitude(), 1e-3);
        assertTrue(satellites.get(0).getSatellites().getCount() > 0);
        assertTrue(batteries.get(0).getBattery().getBatteryLevel() > 0);
    }

    @Test
    public void aNewSubscriberGetsTheDroneStateReplayed() throws Exception {
        PluginClient first = bindPlugin();
        List<ConnectionStateMessage> firstStates = collect(first, ConnectionStateMessage.class);
        List<PositionMessage> firstPositions = collect(first, PositionMessage.class);
        await("the first client connected", () -> connected(firstStates) && !firstPositions.isEmpty());

        PluginClient second = bindPlugin();
        List<ConnectionStateMessage> states = collect(second, ConnectionStateMessage.class);
        List<ConnectedDroneMessage> drones = collect(second, ConnectedDroneMessage.class);
        List<PositionMessage> positions = collect(second, PositionMessage.class);
        await("the replay", () -> connected(states) && !drones.isEmpty() && !positions.isEmpty());
        assertEquals("Anafi 4k", drones.get(0).getConnectedDrone().getDrone());
    }
}
