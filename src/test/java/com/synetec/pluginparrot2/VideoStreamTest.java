/*
 * Checks, under Robolectric, that the plugin service turns the drone's live video on and off on
 * request and shows it over the app's screen. Each test first connects a plugin client to the
 * service and waits for a CONNECTED state. It then sends ENABLE_VIDEO or DISABLE_VIDEO, registers
 * a surface, or hosts the video fragment. Results are read from three places: the
 * VideoParametersMessage answers collected in parameters, the stream server peripheral of the
 * drone held by the SDK's auto-connection, and the stream views the plugin adds to a view group.
 * The client field links connect to the @After disconnect, so every test must connect first.
 */
package com.synetec.pluginparrot2;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.license.RootViewHolder;

import app.plugin.PluginClient;
import app.video.navigation.NavigationVideoFragment;

import com.renrinix.drone.groundsdk.GroundSdk;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.peripheral.StreamServer;
import com.renrinix.drone.groundsdk.device.peripheral.stream.CameraLive;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.renrinix.drone.groundsdk.stream.GsdkStreamView;
import com.synetec.datastructs.ConnectionState;
import com.synetec.libplugins.protocol.command.DisableVideoCommand;
import com.synetec.libplugins.protocol.command.EnableVideoCommand;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.response.VideoParametersMessage;
import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's video screen asks the plugin for the drone's video (ENABLE_VIDEO, DISABLE_VIDEO). */
@RunWith(RobolectricTestRunner.class)
public class VideoStreamTest extends PluginTestBase {

    /**
     * Set by connect and disconnected after each test; in the fragment test it is the app's own
     * plugin repository rather than a fresh client.
     */
    private PluginClient client;
    /**
     * Every VideoParametersMessage the client receives, in arrival order; a copy-on-write list
     * because the subscription adds to it while await reads it.
     */
    private final List<VideoParametersMessage> parameters = new CopyOnWriteArrayList<>();

    @After
    public void disconnect() {
        client.disconnect();
    }

    private void connect(PluginClient pluginClient) throws InterruptedException {
        client = pluginClient;
        // Binds to PluginParrot2Service through an explicit Intent, so the commands go to this
        // plugin's service.
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        List<ConnectionStateMessage> states = new CopyOnWriteArrayList<>();
        client.messagesOfType(ConnectionStateMessage.class).subscribe(states::add);
        // Subscribed here, before any ENABLE_VIDEO is sent, so the answer to the first command is
        // collected.
        client.messagesOfType(VideoParametersMessage.class).subscribe(parameters::add);
        // anyMatch runs over every state seen so far, so earlier non-CONNECTED states do not
        // matter, and a CONNECTED that arrived before the check still counts.
        await("CONNECTED", () -> states.stream().anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED));
    }

    private void connectAndEnableVideo() throws InterruptedException {
        connect(new PluginClient());
        client.sendCommand(new EnableVideoCommand());
        // Any parameters message ends the wait, which is why tests that enable a second time clear
        // the list first.
        await("the video parameters", () -> !parameters.isEmpty());
    }

    private StreamServer droneStreamServer() {
        // Opens a new SDK session on every call and reads the drone from its auto-connection
        // facility, then that drone's stream server.
        Drone drone = GroundSdk.newSession(app, null).getFacility(AutoConnection.class).getDrone();
        return drone.getPeripheral(StreamServer.class);
    }

    @Test
    public void enableVideoAnswersTheSizeOfTheDronesLiveVideo() throws Exception {
        connectAndEnableVideo();
        // 1280 by 720 is the live stream size the plugin reports in its first answer; the third
        // assert shows ENABLE_VIDEO also switched streaming on at the drone.
        assertEquals(1280, parameters.get(0).getParameters().getWidth());
        assertEquals(720, parameters.get(0).getParameters().getHeight());
        assertEquals(true, droneStreamServer().streamingEnabled());
    }

    @Test
    public void theRegisteredSurfaceStartsTheStreamInAViewOverTheVideoScreen() throws Exception {
        // A plain activity whose content is a FrameLayout with one child; RootViewHolder makes
        // that layout the root the plugin puts its stream view into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(new View(activity));
        activity.setContentView(screen);
        RootViewHolder.INSTANCE.setRootView(screen);
        try {
            connectAndEnableVideo();
            // The surface comes from a bare SurfaceTexture; registering it is what makes the
            // plugin add its stream view.
            client.registerVideoSurface(new Surface(new SurfaceTexture(0)));
            // Passes once the plugin has added a second child, a GsdkStreamView, whose stream is
            // PLAYING; the last lambda only describes the child count and stream as text.
            await("the stream playing in its view", () -> screen.getChildCount() == 2
                    && ((GsdkStreamView) screen.getChildAt(1)).getStream() != null
                    && ((GsdkStreamView) screen.getChildAt(1)).getStream().playState() == CameraLive.PlayState.PLAYING,
                    () -> screen.getChildCount() + " " + (screen.getChildCount() > 1 ? ((GsdkStreamView) screen.getChildAt(1)).getStream() : ""));
            // The layout's own first child is hidden under the stream view.
            assertEquals(View.GONE, screen.getChildAt(0).getVisibility());
        } finally {
            // Cleared in finally so the root view does not carry over to later tests, even when
            // the wait fails.
            RootViewHolder.INSTANCE.setRootView(null);
        }
    }

    /** The piloting video fragment, hosted by a plain activity (no screen of the app hosts it), through the app's client. */
    @Test
    public void theVideoFragmentStartsTheStreamOverItsVideoViewAndStopsItWhenRemoved() throws Exception {
        // The app's plugin repository is the client here, so the fragment, which goes through the
        // app's client, shares this connection.
        connect(((CaptureApp) app).pluginRepository);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NavigationVideoFragment fragment = new NavigationVideoFragment();
        // commitNow attaches the fragment synchronously, so its views exist before the wait
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // No ENABLE_VIDEO is sent in this test, so the 1280 width and the drone's streaming show
        // that the fragment asked for the video itself.
        await("the drone's video parameters at the fragment", () -> fragment.videoRenderer != null
                && fragment.videoRenderer.videoWidth == 1280 && droneStreamServer().streamingEnabled());

        // the host's surface for the texture view, which Robolectric does not make
        SurfaceTexture texture = new SurfaceTexture(0);
        fragment.videoView.setSurfaceTexture(texture);
        // Called directly, as the texture view would call it on getting its surface, with the
        // stream's 1280 by 720 size.
        fragment.videoRenderer.onSurfaceTextureAvailable(texture, 1280, 720);
        // The stream view is expected as the second child of the fragment's rootLayout.
        ViewGroup videoLayout = activity.findViewById(R.id.rootLayout);
        await("the stream playing in its view", () -> videoLayout.getChildCount() == 2
                && ((GsdkStreamView) videoLayout.getChildAt(1)).getStream() != null
                && ((GsdkStreamView) videoLayout.getChildAt(1)).getStream().playState() == CameraLive.PlayState.PLAYING);

        // Removing the fragment must on its own switch the drone's streaming off.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        await("streaming off", () -> !droneStreamServer().streamingEnabled());
    }

    @Test
    public void disableVideoTurnsTheDronesStreamingOffAndEnableTurnsItOnAgain() throws Exception {
        connectAndEnableVideo();
        client.sendCommand(new DisableVideoCommand());
        await("streaming off", () -> !droneStreamServer().streamingEnabled());
        // Cleared so the next wait sees only the answer to the second ENABLE_VIDEO, not the first.
        parameters.clear();
        client.sendCommand(new EnableVideoCommand());
        await("the video parameters again", () -> !parameters.isEmpty());
    }
}
