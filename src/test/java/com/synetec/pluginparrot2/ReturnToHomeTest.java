/*
 * Binds a client, records every position and home-point message, takes off the simulated drone,
 * then drives the plugin's return-to-launch and abort commands. last() and distanceHome() read the
 * newest position and the newest home point, so each wait judges the drone's current state. Both
 * lists are filled by subscriptions and must be non-empty, which the @Before wait ensures. flyAway
 * moves the simulated drone before a return, so the plugin has a distance to cover.
 */
package com.synetec.pluginparrot2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.geo.math.GeoUtils2;
import app.plugin.PluginClient;

import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf;
import com.renrinix.drone.groundsdk.internal.sim.DroneSim;
import com.synetec.datastructs.Position;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.command.AbortReturnToLaunchCommand;
import com.synetec.libplugins.protocol.command.ReturnToLaunchCommand;
import com.synetec.libplugins.protocol.message.Consumable;
import com.synetec.libplugins.protocol.message.dronestate.HomePointMessage;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The simulated drone takes off (and is flown away by hand); the app asks the plugin to return
 * to launch (and to cancel it).
 */
@RunWith(RobolectricTestRunner.class)
public class ReturnToHomeTest extends PluginTestBase {

    private PluginClient client;
    /**
     * Filled by subscription callbacks while the test thread reads them, so copy-on-write lists
     * are used.
     */
    private final List<PositionMessage> positions = new CopyOnWriteArrayList<>();
    private final List<HomePointMessage> homes = new CopyOnWriteArrayList<>();

    @Before
    public void bindAndTakeOff() throws Exception {
        client = new PluginClient();
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        collect(HomePointMessage.class, homes);
        collect(PositionMessage.class, positions);
        await("the home point and a position", () -> !homes.isEmpty() && !positions.isEmpty());

        DroneSim.get().facilities.get(AutoConnection.class).getDrone()
                .getPilotingItf(ManualCopterPilotingItf.class).takeOff();
        // An altitude above 1 counts as airborne.
        await("the drone in the air", () -> last().getAltitude() > 1);
    }

    private void flyAway(double metres) throws InterruptedException {
        DroneSim.get().flyBy(metres, 0);
        // The wait accepts 99 % of the request, e.g. more than 59.4 for 60, and callers measure it
        // in metres.
        await("the drone " + metres + " m away", () -> distanceHome(last()) > metres * 0.99);
    }

    @After
    public void disconnect() {
        client.disconnect();
    }

    private <T extends Message & Consumable> void collect(Class<T> type, List<T> into) {
        client.messagesOfType(type).subscribe(into::add);
    }

    private Position last() {
        // Fails on an empty list, so it is used only after the @Before wait has seen a position.
        return positions.get(positions.size() - 1).getPosition();
    }

    private double distanceHome(Position position) {
        return GeoUtils2.positionDistance(position, homes.get(homes.size() - 1).getPosition());
    }

    @Test
    public void returnToLaunchBringsTheDroneHomeAndLandsIt() throws Exception {
        flyAway(60);
        client.sendCommand(new ReturnToLaunchCommand());

        // Home means within 0.5 of the newest home point with an altitude below 0.01.
        await("the drone landed at home", () -> distanceHome(last()) < 0.5 && last().getAltitude() < 0.01,
                () -> "at " + last());
        // It climbed to the return altitude (30 m) on the way.
        assertTrue(positions.stream().anyMatch(m -> m.getPosition().getAltitude() > 29));
    }

    @Test
    public void abortReturnToLaunchStopsTheDroneWhereItIs() throws Exception {
        // far enough that the cancel arrives well before the drone is home, even on a slow machine
        flyAway(300);
        client.sendCommand(new ReturnToLaunchCommand());
        // Waiting for a climb above 10 means the abort arrives during the return, not before it
        // starts.
        await("the return started", () -> last().getAltitude() > 10);

        client.sendCommand(new AbortReturnToLaunchCommand());
        // A hovering drone's position no longer changes, so the plugin sends none: 3 s (30 simulated
        // seconds) without a new position, where the return would have moved it on.
        long[] since = {System.currentTimeMillis(), positions.size()};
        await("the drone hovering", () -> {
            // Any new position resets the timer, so the wait ends only after 3000 ms of wall time
            // with no position.
            if (positions.size() != since[1]) {
                since[0] = System.currentTimeMillis();
                since[1] = positions.size();
            }
            return System.currentTimeMillis() - since[0] > 3000;
        });
        // Still more than 10 from home and above 10 in altitude, so the return neither finished
        // nor landed.
        assertTrue(distanceHome(last()) > 10);
        assertTrue(last().getAltitude() > 10);
    }

    @Test
    public void atHomeReturnToLaunchOnlyLands() throws Exception {
        // Within 2 m of home, return home is not activated (it would climb to 30 m): the drone lands.
        client.sendCommand(new ReturnToLaunchCommand());

        await("the drone landed", () -> last().getAltitude() < 0.01, () -> "at " + last());
        // Every recorded position stays below 3, so the drone never climbed during the return.
        assertTrue(positions.stream().allMatch(m -> m.getPosition().getAltitude() < 3));
    }
}
