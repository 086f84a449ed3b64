package com.synetec.pluginparrot2;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import app.plugin.PluginClient;

import com.renrinix.drone.groundsdk.GroundSdk;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.synetec.datastructs.ConnectionState;
import com.synetec.libplugins.protocol.command.DisableVideoCommand;
import com.synetec.libplugins.protocol.command.EnableVideoCommand;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.response.VideoParametersMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's video screen asks the plugin for the drone's video (ENABLE_VIDEO, DISABLE_VIDEO). */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamTest extends PluginTestBase {

    private PluginClient client;
    private final List<VideoParametersMessage> parameters = new CopyOnWriteArrayList<>();

    @After
    public void disconnect() {
        client.disconnect();
    }

    private void connectAndEnableVideo() throws InterruptedException {
        client = new PluginClient();
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        List<ConnectionStateMessage> states = new CopyOnWriteArrayList<>();
        client.messagesOfType(ConnectionStateMessage.class).subscribe(states::add);
        client.messagesOfType(VideoParametersMessage.class).subscribe(parameters::add);
        await("CONNECTED", () -> states.stream().anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED));
        client.sendCommand(new EnableVideoCommand());
        await("the video parameters", () -> !parameters.isEmpty());
    }

    private StreamServer droneStreamServer() {
        Drone drone = GroundSdk.newSession(app, null).getFacility(AutoConnection.class).getDrone();
        return drone.getPeripheral(StreamServer.class);
    }

    @Test
    public void enableVideoAnswersTheSizeOfTheDronesLiveVideo() throws Exception {
        connectAndEnableVideo();
        assertEquals(1280, parameters.get(0).getParameters().getWidth());
        assertEquals(720, parameters.get(0).getParameters().getHeight());
        assertEquals(true, droneStreamServer().streamingEnabled());
    }

    @Test
    public void disableVideoTurnsTheDronesStreamingOffAndEnableTurnsItOnAgain() throws Exception {
        connectAndEnableVideo();
        client.sendCommand(new DisableVideoCommand());
        await("streaming off", () -> !droneStreamServer().streamingEnabled());
        parameters.clear();
        client.sendCommand(new EnableVideoCommand());
        await("the video parameters again", () -> !parameters.isEmpty());
    }
}
