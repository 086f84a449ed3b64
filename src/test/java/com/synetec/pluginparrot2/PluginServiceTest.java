/*
 * Exercises the bound plugin service end to end. Each test binds one or more clients with
 * bindPlugin, subscribes copy-on-write lists with collect, and polls them with the base class's
 * await until the expected messages arrive. Every bound client is kept in clients, so the @After
 * method disconnects all of them, including the replay test's second client. The tests cover the
 * connection handshake, the first telemetry of each kind, replay to a late subscriber, and vendor
 * logging switched on and off by user account.
 */
package com.synetec.pluginparrot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.plugin.PluginClient;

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
import com.synetec.libplugins.protocol.message.dronestate.VendorLoggingStatusUpdatedMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app binds the in-process drone plugin and talks to it over the Messenger handshake and
 * ZeroMQ on loopback, with the simulated drone's remote control plugged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginServiceTest extends PluginTestBase {

    /**
     * Filled by bindPlugin only; the list exists so teardown reaches every client a test created.
     */
    private final List<PluginClient> clients = new ArrayList<>();

    @After
    public void disconnect() {
        for (PluginClient client : clients) client.disconnect();
    }

    private PluginClient bindPlugin() {
        PluginClient client = new PluginClient();
        // The client is registered before connecting, so it is still disconnected after the test
        // if connectTo throws.
        clients.add(client);
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        return client;
    }

    /**
     * Static and taking the client explicitly, because tests here subscribe on more than one
     * client.
     */
    private static <T extends Message & Consumable> List<T> collect(PluginClient client, Class<T> type) {
        List<T> received = new CopyOnWriteArrayList<>();
        client.messagesOfType(type).subscribe(received::add);
        return received;
    }

    /**
     * True once any message reports CONNECTED, whatever came after; a list holding a CONNECTED
     * followed by another state still counts.
     */
    private static boolean connected(List<ConnectionStateMessage> states) {
        return states.stream().anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED);
    }

    @Test
    public void appBindsThePluginAndTheSimulatedDroneConnects() throws Exception {
        PluginClient client = bindPlugin();
        List<ConnectionStateMessage> states = collect(client, ConnectionStateMessage.class);
        // Both lists subscribe before the waits, so an early connected-drone message is not lost.
        List<ConnectedDroneMessage> drones = collect(client, ConnectedDroneMessage.class);

        await("CONNECTED", () -> connected(states));
        await("the connected drone", () -> !drones.isEmpty());
        assertEquals("Anafi 4k", drones.get(0).getConnectedDrone().getDrone());
        // Only presence is checked, because the firmware string depends on the simulator.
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
        // These states feed only the timeout message, to show how far the connection had got.
        List<ConnectionStateMessage> states = collect(client, ConnectionStateMessage.class);

        List<List<?>> all = java.util.Arrays.asList(positions, attitudes, velocities, batteries, remoteBatteries, satellites);
        // The wait needs at least one message in each of the six lists; on timeout it prints them
        // all with the states.
        await("telemetry", () -> all.stream().noneMatch(List::isEmpty), () -> "received " + all + " states " + states);
        // The simulated drone waits at its default place (sim.drone.location 46.5191,6.5668).
        assertEquals(46.5191, positions.get(0).getPosition().getLatitude(), 1e-3);
        assertEquals(6.5668, positions.get(0).getPosition().getLongitude(), 1e-3);
        // Only signs are checked, so any simulated satellite count or battery level above zero
        // passes.
        assertTrue(satellites.get(0).getSatellites().getCount() > 0);
        assertTrue(batteries.get(0).getBattery().getBatteryLevel() > 0);
    }

    @Test
    public void aNewSubscriberGetsTheDroneStateReplayed() throws Exception {
        PluginClient first = bindPlugin();
        List<ConnectionStateMessage> firstStates = collect(first, ConnectionStateMessage.class);
        List<PositionMessage> firstPositions = collect(first, PositionMessage.class);
        // The first client must be connected and have received a position, so the plugin already
        // holds drone state when the second binds.
        await("the first client connected", () -> connected(firstStates) && !firstPositions.isEmpty());

        PluginClient second = bindPlugin();
        List<ConnectionStateMessage> states = collect(second, ConnectionStateMessage.class);
        List<ConnectedDroneMessage> drones = collect(second, ConnectedDroneMessage.class);
        List<PositionMessage> positions = collect(second, PositionMessage.class);
        // The second client joins after the drone has connected, and it must still receive a
        // connected state, a connected-drone message and a position.
        await("the replay", () -> connected(states) && !drones.isEmpty() && !positions.isEmpty());
        assertEquals("Anafi 4k", drones.get(0).getConnectedDrone().getDrone());
    }

    @Test
    public void vendorLoggingFollowsTheUserAccount() throws Exception {
        PluginClient client = bindPlugin();
        List<ConnectionStateMessage> states = collect(client, ConnectionStateMessage.class);
        List<VendorLoggingStatusUpdatedMessage> logging = collect(client, VendorLoggingStatusUpdatedMessage.class);
        await("CONNECTED", () -> connected(states));

        client.enableVendorLogging("user-1");
        // Only the newest status counts, so an earlier disabled update cannot satisfy the wait.
        await("logging enabled", () -> !logging.isEmpty() && logging.get(logging.size() - 1).getStatus().getEnabled(), logging::toString);
        client.disableVendorLogging();
        // The list is already non-empty here, which the previous wait guarantees, so reading its
        // last entry is safe.
        await("logging disabled", () -> !logging.get(logging.size() - 1).getStatus().getEnabled(), logging::toString);
    }
}
