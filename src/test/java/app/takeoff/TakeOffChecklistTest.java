/*
 * Exercises the plugin service through a client running in the app's process, against the
 * simulated drone. `beginChecklist` binds the client and subscribes to four message streams before
 * sending any command. It waits for a CONNECTED state, asks for the WAYPOINT checklist, replays
 * the drone state and waits for the first item list. The `items` map keeps only the newest message
 * per item name, so `awaitItem` polls until an item's latest state matches. Each test calls
 * `beginChecklist` first because `client` is only created there and `disconnect` uses it after
 * every test.
 */
package app.takeoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;

import app.core.AppContext;
import app.mapper.capture.ui.popup.TakeOffItemView;
import app.mission.MissionFlightTest;
import app.plugin.PluginClient;

import com.synetec.datastructs.ConnectionState;
import com.synetec.datastructs.DroneStorage;
import com.synetec.datastructs.MissionMode;
import com.synetec.datastructs.takeoffItem.TakeOffItem;
import com.synetec.datastructs.takeoffItem.TakeOffItemState;
import com.synetec.libplugins.protocol.command.BeginTakeoffItemListCommand;
import com.synetec.libplugins.protocol.command.GenerateMissionCommand;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageMessage;
import com.synetec.libplugins.protocol.message.response.TakeOffItemMessage;
import com.synetec.libplugins.protocol.message.response.TakeoffItemListMessage;
import com.synetec.pluginparrot2.PluginParrot2Service;
import com.synetec.pluginparrot2.PluginTestBase;
import com.synetec.pluginparrot2.ui.calibration.CalibrationActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app asks the plugin for the take-off checklist of the connected simulated drone. */
@RunWith(RobolectricTestRunner.class)
public class TakeOffChecklistTest extends PluginTestBase {

    /**
     * Set only in `beginChecklist`; `disconnect` after each test dereferences it.
     */
    private PluginClient client;
    /**
     * Every item list received, in arrival order; the second test counts them to see that a
     * checklist asked again yields a new list.
     */
    private final List<TakeoffItemListMessage> lists = new CopyOnWriteArrayList<>();
    /** The latest of each item, by name. */
    private final Map<String, TakeOffItem> items = new ConcurrentHashMap<>();

    /**
     * Clears the firmware property that one test sets, so it cannot change the firmware items seen
     * by later tests.
     */
    @After
    public void disconnect() {
        client.disconnect();
        System.clearProperty("sim.firmware.latest");
    }

    /** Binds the plugin, waits for the drone and asks for the WAYPOINT mission's checklist. */
    private void beginChecklist(List<DroneStorageMessage> storages) throws InterruptedException {
        AppContext.applicationContext = app; // as CaptureApp sets it: the plugin runs in the app's process
        client = new PluginClient();
        // The inner client binds to the plugin service by this intent; the outer one wraps it with
        // typed message streams and commands.
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        List<ConnectionStateMessage> states = new CopyOnWriteArrayList<>();
        client.messagesOfType(ConnectionStateMessage.class).subscribe(states::add);
        client.messagesOfType(DroneStorageMessage.class).subscribe(storages::add);
        client.messagesOfType(TakeoffItemListMessage.class).subscribe(lists::add);
        // `put` replaces the previous entry for the same name, so each key holds that item's last
        // reported state.
        client.messagesOfType(TakeOffItemMessage.class).subscribe(m -> items.put(m.getTakeOffItem().getName(), m.getTakeOffItem()));
        // Waits until at least one connection message reports CONNECTED before asking for the
        // checklist.
        await("CONNECTED", () -> states.stream().anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED));
        client.sendCommand(new BeginTakeoffItemListCommand(MissionMode.WAYPOINT));
        client.broadcast(); // as the start-mission popup does: the drone state replayed
        await("the item list", () -> !lists.isEmpty());
    }

    /**
     * The `containsKey` check comes first because items arrive one message at a time and an unseen
     * name would otherwise give null. The map's text is handed to `await` as well.
     */
    private void awaitItem(String name, TakeOffItemState state) throws InterruptedException {
        await(name + " " + state, () -> items.containsKey(name) && items.get(name).getState() == state, items::toString);
    }

    @Test
    public void theSimulatedDroneIsReadyForTakeOff() throws Exception {
        // Passed in so that the storage messages collected during the checklist can be read at the
        // end of this test.
        List<DroneStorageMessage> storages = new CopyOnWriteArrayList<>();
        beginChecklist(storages);
        // as the start-mission popup does once open: the mission is generated and uploaded
        client.sendCommand(new GenerateMissionCommand(MissionFlightTest.gridMission(app)));
        // Names come from the first list, in the order the plugin sent them: 13 items, with the
        // connection item first.
        List<String> names = new ArrayList<>();
        for (TakeOffItem item : lists.get(0).getTakeOffItemList().getList()) names.add(item.getName());
        assertEquals(Arrays.asList("SYNETEC-CONNECTION", "Parrot2-missionUpload", "Parrot2-Camera", "Parrot2-Satellites",
                "Parrot2-BatteryLevel", "Parrot2-HomePoint", "parrot2-droneStorage", "parrot2-droneGridDistance",
                "parrot2-calibration", "Parrot2-Magnetometer", "parrot2-droneFirmwareVersion",
                "parrot2-firmwareFirmwareVersion", "Parrot2-dronePosition"), names);
        // The waiting order differs from the list order, which is harmless. Each wait checks the
        // item's latest state, so an item that already succeeded passes at once.
        for (String name : new String[]{"SYNETEC-CONNECTION", "Parrot2-missionUpload", "parrot2-droneStorage",
                "parrot2-droneGridDistance", "Parrot2-Camera", "Parrot2-Satellites", "Parrot2-BatteryLevel", "Parrot2-HomePoint",
                "parrot2-calibration", "Parrot2-Magnetometer", "parrot2-droneFirmwareVersion",
                "parrot2-firmwareFirmwareVersion", "Parrot2-dronePosition"}) {
            awaitItem(name, TakeOffItemState.STATE_SUCCEEDED);
        }
        // a card that stays as it is keeps its check passed while the pilot reads the list
        Thread.sleep(11_000);
        // After the 11 s pause the storage item has not dropped out of STATE_SUCCEEDED.
        assertEquals(TakeOffItemState.STATE_SUCCEEDED, items.get("parrot2-droneStorage").getState());
        // The storage monitor reports the simulated SD card (32 GB, empty).
        await("the storage", () -> !storages.isEmpty());
        // Reads the first storage message only, so this checks the card as first reported.
        assertEquals(DroneStorage.Availability.READY, storages.get(0).getDroneStorage().getAvailability());
        assertEquals(32000, storages.get(0).getDroneStorage().getAvailableStorageMB());
    }

    /** An older installed firmware is out of date (informative); a checklist asked again checks the camera again. */
    @Test
    public void outOfDateFirmwareIsReportedEachTimeTheChecklistIsAsked() throws Exception {
        System.setProperty("sim.firmware.latest", "1.9.0"); // the simulated drone runs 1.8.2
        beginChecklist(new CopyOnWriteArrayList<>());
        awaitItem("parrot2-droneFirmwareVersion", TakeOffItemState.STATE_INFO);
        awaitItem("parrot2-firmwareFirmwareVersion", TakeOffItemState.STATE_INFO);
        awaitItem("Parrot2-Camera", TakeOffItemState.STATE_SUCCEEDED);

        // Ending the list and clearing the map means the camera wait below can only pass on a
        // message sent for the second list, not on the first list's stale success.
        client.endTakeoffItemList();
        items.clear();
        client.sendCommand(new BeginTakeoffItemListCommand(MissionMode.WAYPOINT));
        // A second list message proves the plugin answered the repeated request.
        await("the second item list", () -> lists.size() == 2);
        awaitItem("Parrot2-Camera", TakeOffItemState.STATE_SUCCEEDED);
    }

    /** A checklist row shows its state's description in the state's colour; a tap opens its help. */
    @Test
    public void aRowShowsItsStateAndATapOpensItsHelp() throws Exception {
        beginChecklist(new CopyOnWriteArrayList<>());
        awaitItem("parrot2-calibration", TakeOffItemState.STATE_SUCCEEDED);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        TakeOffItemView calibration = new TakeOffItemView(screen);
        calibration.setItem(items.get("parrot2-calibration"));
        TakeOffItemView distance = new TakeOffItemView(screen);
        // Index 7 follows the order checked in the first test (connection 0, upload 1, camera 2,
        // satellites 3, battery 4, home point 5, storage 6, grid distance 7). It is taken from the
        // first list, sent before any mission was generated.
        TakeOffItem unknown = lists.get(0).getTakeOffItemList().getList().get(7); // parrot2-droneGridDistance, before any upload
        distance.setItem(unknown);
        assertEquals(unknown.getStateDescription(), distance.getText().toString());
        // The two rows are in different states (succeeded versus the initial one), so their text
        // colours must differ.
        assertNotEquals(calibration.getCurrentTextColor(), distance.getCurrentTextColor());

        calibration.performClick(); // the plugin's calibration screen
        Intent calibrate = shadowOf(screen).getNextStartedActivity();
        // The started intent is resolved through the package manager so the check is on the
        // activity it reaches, not on how the intent was built.
        assertEquals(CalibrationActivity.class.getName(), app.getPackageManager().resolveActivity(calibrate, 0).activityInfo.name);
        distance.performClick(); // the help text
        assertEquals(unknown.getHelpText(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
