/*
 * Binds a client to the plugin service, records every flying-state type it pushes in arrival
 * order, then waits for the landed state, commands a take-off through the simulated drone's manual
 * piloting interface and checks the recorded order. The list is written by the subscription and
 * read by the polling waits, hence the copy-on-write list. The base class starts the service and
 * simulator before each test, and disconnect runs after it.
 */
package com.synetec.pluginparrot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.plugin.PluginClient;

import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.renrinix.drone.groundsdk.internal.sim.DroneSim;
import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app follows the simulated drone's flying state: landed at rest, then taking off and hovering. */
@RunWith(RobolectricTestRunner.class)
public class FlyingStateTest extends PluginTestBase {

    private PluginClient client;

    @After
    public void disconnect() {
        client.disconnect();
    }

    @Test
    public void theAppFollowsATakeOff() throws Exception {
        client = new PluginClient();
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        List<FlyingStateType> states = new CopyOnWriteArrayList<>();
        // Subscribing before any wait means the replayed state and every later change land in the
        // list.
        client.messagesOfType(FlyingStateMessage.class).subscribe(m -> states.add(m.getFlyingStateType()));

        // The plugin also replays the state it holds to a new client (UNKNOWN before the drone reports one).
        await("LANDED", () -> states.contains(FlyingStateType.LANDED), states::toString);

        // The user takes off with the simulated remote control.
        AutoConnection auto = DroneSim.get().facilities.get(AutoConnection.class);
        // The auto-connection facility has no drone until the simulator connects one, and getDrone
        // is read again on the next line, so the take-off must come after this wait.
        await("the drone", () -> auto.getDrone() != null);
        auto.getDrone().getPilotingItf(ManualCopterPilotingItf.class).takeOff();
        await("hovering", () -> states.contains(FlyingStateType.LOITERING), states::toString);
        // indexOf gives the first occurrence, or -1 when missing, which then fails the check
        // below. The tail from that take-off must be exactly take-off then loitering, so no other
        // state may come in between or after; e.g. [UNKNOWN, LANDED, TAKING_OFF, LOITERING] passes
        // with takingOff 2.
        int takingOff = states.indexOf(FlyingStateType.TAKING_OFF);
        assertTrue(states.toString(), takingOff > states.indexOf(FlyingStateType.LANDED));
        assertEquals(java.util.Arrays.asList(FlyingStateType.TAKING_OFF, FlyingStateType.LOITERING), states.subList(takingOff, states.size()));
    }
}
