/*
 * Runs the plugin against a simulated thermal drone, chosen by a system property that is set once
 * for the class and cleared afterwards so other test classes get the default model. The test waits
 * for the connection, then sends CONNECT commands naming first the thermal and then the standard
 * camera id. After each command it polls the drone's thermal mode through its own SDK session.
 */
package com.synetec.pluginparrot2;

import android.content.Intent;

import app.plugin.PluginClient;

import com.renrinix.drone.groundsdk.GroundSdk;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.peripheral.ThermalControl;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.synetec.datastructs.ConnectionState;
import com.synetec.libplugins.protocol.command.ConnectCommand;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A thermal drone: the camera the app selects on CONNECT sets the drone's thermal mode. */
@RunWith(RobolectricTestRunner.class)
public class ThermalModeTest extends PluginTestBase {

    @BeforeClass
    public static void thermalDrone() {
        // @BeforeClass runs before the base class's @Before resets the simulator, so the property
        // is already set then.
        System.setProperty("sim.drone.model", "ANAFI_THERMAL");
    }

    @AfterClass
    public static void defaultDrone() {
        System.clearProperty("sim.drone.model");
    }

    private ThermalControl.Mode droneThermalMode() {
        // A new session is opened on each poll. Null is returned while there is no drone or no
        // thermal peripheral, so the await simply keeps polling.
        Drone drone = GroundSdk.newSession(app, null).getFacility(AutoConnection.class).getDrone();
        ThermalControl control = drone == null ? null : drone.getPeripheral(ThermalControl.class);
        return control == null ? null : control.mode().getValue();
    }

    @Test
    public void theSelectedCameraSetsTheThermalModeOnConnection() throws Exception {
        PluginClient client = new PluginClient();
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        // This class has no @After that disconnects, so the finally block does it even when a wait
        // times out.
        try {
            List<ConnectionStateMessage> states = new CopyOnWriteArrayList<>();
            client.messagesOfType(ConnectionStateMessage.class).subscribe(states::add);
            await("CONNECTED", () -> states.stream().anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED));
            // The wait checks the drone's own thermal mode, not a reply message, to show that the
            // command reached the drone.
            client.sendCommand(new ConnectCommand("DRONE_PARROT_ANAFI_THERMAL", null));
            await("thermal mode STANDARD", () -> droneThermalMode() == ThermalControl.Mode.STANDARD);
            // The thermal drone used as an RGB camera (the Anafi 4K's id selected)
            client.sendCommand(new ConnectCommand("DRONE_PARROT_ANAFI", null));
            await("thermal mode DISABLED", () -> droneThermalMode() == ThermalControl.Mode.DISABLED);
        } finally {
            client.disconnect();
        }
    }
}
