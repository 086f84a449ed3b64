/*
 * Drives the calibration screen against the plugin service. A client connects and waits for
 * CONNECTED, then CalibrationActivity is started with the magnetometer-calibrate action. The test
 * waits for the next button's CALIBRATE tag and clicks it. It then polls the description text
 * until the tag turns to DONE, recording each distinct text it sees. Finally it checks that the
 * roll, pitch and yaw steps all appeared and that the last text is the completion message.
 */
package com.synetec.pluginparrot2.ui.calibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.plugin.PluginClient;

import com.synetec.datastructs.ConnectionState;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.pluginparrot2.PluginParrot2Service;
import com.synetec.pluginparrot2.PluginTestBase;

import com.synetec.pluginparrot2.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The take-off checklist's calibrate link opens the calibration screen, which runs the drone's 3-step calibration. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationActivityTest extends PluginTestBase {

    @Test
    public void theMagnetometerIsCalibratedAxisByAxis() throws Exception {
        // the app is connected to the drone (the checklist offers the calibration)
        PluginClient client = new PluginClient();
        // Binds to PluginParrot2Service by explicit Intent; the CONNECTED state is awaited before
        // the screen is opened.
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        List<ConnectionStateMessage> states = new CopyOnWriteArrayList<>();
        client.messagesOfType(ConnectionStateMessage.class).subscribe(states::add);
        await("CONNECTED", () -> states.stream().anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED));

        // The action names the calibration to run and setClass makes the intent explicit; the
        // extra gives the drone's friendly name.
        Intent intent = new Intent("com.synetec.pluginparrot2.MAGNETOMETER_CALIBRATE").setClass(app, CalibrationActivity.class)
                .putExtra("drone_friendly_name", "Anafi 4k");
        // setup() takes the activity through create, start and resume, so its views and the next
        // button exist when the wait begins.
        ActivityController<CalibrationActivity> controller = Robolectric.buildActivity(CalibrationActivity.class, intent).setup();
        CalibrationActivity screen = controller.get();
        await("the calibrate button", () -> screen.nextButton.getTag() == CalibrationActivity.ButtonAction.CALIBRATE);

        List<String> shown = new ArrayList<>();
        screen.onButtonClick(screen.nextButton);
        await("the calibration done", () -> {
            String text = screen.descriptionTextView.getText().toString();
            // Adds the text only when it differs from the last one recorded, so shown is the order
            // of distinct texts, e.g. roll, pitch, yaw, complete, however many polls each one
            // lasts.
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) shown.add(text);
            return screen.nextButton.getTag() == CalibrationActivity.ButtonAction.DONE;
        }, shown::toString);
        // roll, pitch and yaw in turn, then complete
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(app.getString(R.string.drone_calibration_roll_description),
                app.getString(R.string.drone_calibration_pitch_description), app.getString(R.string.drone_calibration_yaw_description))));
        assertEquals(app.getString(R.string.drone_calibration_complete_description), shown.get(shown.size() - 1));
        // The activity is torn down before the client disconnects.
        controller.pause().stop().destroy();
        client.disconnect();
    }
}
