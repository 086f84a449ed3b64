/*
 * Connects a client to the plugin service, takes three photos on the simulated drone and writes a
 * mission log whose CAM lines name only the second and third, then drives the plugin's list, fetch
 * and abort commands for that mission folder. The @Before method fills missionPhotos and
 * missionDir, which every test reads as the expected answer. Leaving the first photo out of the
 * log makes it a photo outside the mission's times that must be neither listed nor downloaded.
 * collect subscribes a copy-on-write list before each command is sent, so no reply can be missed.
 */
package com.synetec.pluginparrot2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.plugin.PluginClient;

import com.renrinix.drone.groundsdk.Ref;
import com.renrinix.drone.groundsdk.device.Drone;
import com.renrinix.drone.groundsdk.device.peripheral.MainCamera;
import com.renrinix.drone.groundsdk.device.peripheral.MediaStore;
import com.renrinix.drone.groundsdk.device.peripheral.media.MediaItem;
import com.renrinix.drone.groundsdk.facility.AutoConnection;
import com.renrinix.drone.groundsdk.internal.sim.DroneSim;
import com.synetec.datastructs.ConnectionState;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.command.AbortFetchMissionPicturesCommand;
import com.synetec.libplugins.protocol.command.FetchMissionPicturesCommand;
import com.synetec.libplugins.protocol.command.ListMissionPicturesCommand;
import com.synetec.libplugins.protocol.message.Consumable;
import com.synetec.libplugins.protocol.message.dronestate.ConnectionStateMessage;
import com.synetec.libplugins.protocol.message.response.MissionPicturesFetchedMessage;
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage;
import com.synetec.libplugins.protocol.message.response.PictureFetchedMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app lists and downloads a mission's pictures from the simulated drone: the mission's
 * pictures are those taken within the times of the photos its galsavio log records.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionPicturesTest extends PluginTestBase {

    /**
     * Each test gets a fresh folder, deleted once the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private PluginClient client;
    private File missionDir;
    /** The mission's photos on the drone, oldest first (a photo taken before the mission is not one). */
    private final List<String> missionPhotos = new ArrayList<>();

    @Before
    public void flyMission() throws Exception {
        client = new PluginClient();
        client.connectTo(new app.plugin.client.PluginClient(app, new Intent(app, PluginParrot2Service.class), null));
        List<ConnectionStateMessage> states = collect(ConnectionStateMessage.class);
        await("CONNECTED", () -> states.stream()
                .anyMatch(m -> m.getConnectionState().getState() == ConnectionState.State.CONNECTED));
        Drone drone = DroneSim.get().facilities.get(AutoConnection.class).getDrone();
        MediaStore store = drone.getPeripheral(MediaStore.class);
        // The mission's galsavio log as the app records it: a CAM line for each photo taken.
        StringBuilder log = new StringBuilder("ATT, 1, 0.0, -90.0, 0.0\nSPD, 1, 0.0, 0.0, 0.0\n");
        for (int i = 0; i < 3; i++) {
            // Waiting until the millisecond clock has moved on gives each photo a later creation
            // time than the one before, so the times are distinct and ordered.
            long before = System.currentTimeMillis();
            await("the clock", () -> System.currentTimeMillis() > before);
            drone.getPeripheral(MainCamera.class).startPhotoCapture();
            // count is a fresh local so the lambda can capture it; the store must hold i + 1
            // photos before it is browsed.
            int count = i + 1;
            await("photo " + count, () -> store.getPhotoMediaCount() == count);
            // The first pass (i == 0) writes no CAM line and adds no expected photo.
            if (i == 0) continue;
            // Browsing with an empty listener returns a reference whose current list is read at
            // once. Entry 0 is taken as the photo just captured, its first resource supplies the
            // uid and creation time, and the reference is closed right after.
            Ref<List<MediaItem>> media = store.browse(list -> { });
            MediaItem.Resource photo = media.get().get(0).getResources().get(0);
            media.close();
            missionPhotos.add(photo.getUid());
            // Each CAM line carries the sequence number i + 1, the resource uid and its creation
            // time in milliseconds, and the other fields are fixed; on the pass with i == 1 the
            // line starts "CAM, 2, <uid>, <time>".
            log.append(String.format("CAM, %d, %s, %d, 46.5191, 6.5668, 450.0, 50.0, 0.0, -90.0, 0.0, true\n",
                    i + 1, photo.getUid(), photo.getCreationDate().getTime()));
        }
        missionDir = tmp.newFolder("mission");
        // The log is written under missionDir, and that folder is what the list and fetch commands
        // receive.
        Files.write(new File(missionDir, "galsavio.log").toPath(), log.toString().getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void disconnect() {
        client.disconnect();
    }

    /**
     * The bound lets the type be passed to messagesOfType, and the list fills as messages arrive.
     */
    private <T extends Message & Consumable> List<T> collect(Class<T> type) {
        List<T> received = new CopyOnWriteArrayList<>();
        client.messagesOfType(type).subscribe(received::add);
        return received;
    }

    @Test
    public void theAppListsTheMissionsPicturesOnTheDrone() throws Exception {
        List<MissionPicturesListMessage> lists = collect(MissionPicturesListMessage.class);
        client.sendCommand(new ListMissionPicturesCommand(missionDir));
        await("the picture list", () -> !lists.isEmpty());
        // Only the first list message is used, and its identifiers must equal missionPhotos in
        // order: the second and third photos, oldest first.
        List<String> listed = lists.get(0).getPictures().stream()
                .map(MissionPicturesListMessage.PictureDescriptor::getIdentifier).collect(Collectors.toList());
        assertEquals(missionPhotos, listed);
    }

    @Test
    public void theAppDownloadsTheMissionsPicturesIntoTheMissionFolder() throws Exception {
        List<PictureFetchedMessage> fetched = collect(PictureFetchedMessage.class);
        List<MissionPicturesFetchedMessage> done = collect(MissionPicturesFetchedMessage.class);
        client.sendCommand(new FetchMissionPicturesCommand(missionDir));
        await("the download", () -> !done.isEmpty());
        assertTrue(done.get(0).isSuccess());
        // One picture message per photo; the download goes into the data subfolder, named by uid.
        assertEquals(2, fetched.size());
        File data = new File(missionDir, "data");
        String[] files = data.list();
        // File.list gives no order, so the names are sorted before being compared with
        // missionPhotos.
        java.util.Arrays.sort(files);
        assertArrayEquals(missionPhotos.toArray(), files);
        // Every progress message reports the mission's total of two, not a running count.
        for (PictureFetchedMessage message : fetched) assertEquals(2, message.getTotalPictures());
        byte[] jpeg = Files.readAllBytes(new File(data, missionPhotos.get(0)).toPath());
        // Reading index 1 needs at least two bytes, so an empty file fails with an exception
        // rather than an assertion.
        assertEquals(0xD8, jpeg[1] & 0xFF);

        // Fetched again, the pictures already in the folder are reported and the download ends
        // (the main thread first runs what is queued on it: the first downloader is closed there).
        shadowOf(Looper.getMainLooper()).idle();
        // Both lists are emptied so the second run's checks count only its own messages.
        done.clear();
        fetched.clear();
        client.sendCommand(new FetchMissionPicturesCommand(missionDir));
        await("the second download", () -> !done.isEmpty());
        assertTrue(done.get(0).isSuccess());
        // Pictures already in the folder are still reported one by one, so the count stays at two.
        assertEquals(2, fetched.size());
    }

    @Test
    public void abortingTheDownloadAnswersThatThePicturesWereNotFetched() throws Exception {
        List<MissionPicturesFetchedMessage> done = collect(MissionPicturesFetchedMessage.class);
        // No fetch is running when abort is sent, yet the plugin still answers with a finished
        // message whose success is false.
        client.sendCommand(new AbortFetchMissionPicturesCommand());
        await("the answer", () -> !done.isEmpty());
        assertFalse(done.get(0).isSuccess());
    }
}
