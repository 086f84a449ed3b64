package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import app.api.ApiConfig;
import app.common.log.AppPreferences;
import app.di.component.DaggerAppComponent;
import app.offline.OfflineMapManager.OfflineStateListener.MapState;

import cloud.CloudServer;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.mapbox.mapboxsdk.offline.OfflineMapDownloader;
import com.mapbox.mapboxsdk.overlay.Overlay;
import com.mapbox.mapboxsdk.overlay.TilesOverlay;
import com.mapbox.mapboxsdk.tileprovider.MapTile;
import com.mapbox.mapboxsdk.views.MapView;
import com.synetec.pix4dmapper.CaptureApp;
import com.synetec.pix4dmapper.common.data.Location2D;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import tiles.TileServer;

/**
 * Offline maps: the tiles around a saved mission come from the tile server (stand-in) into the
 * project folder, and the cached map is shown with the server down. The JDK's TLS (not Conscrypt)
 * reads the trust store setting that trusts the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OfflineMapsTest {

    private static final Location2D CENTER = new Location2D(46.5191, 6.5668);

    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private Map<String, String> tileSettings;

    @Before
    public void pointAtStandIns() {
        // The internet check looks up the cloud's host.
        System.setProperty(ApiConfig.URL_SETTING, CloudServer.start());
        tileSettings = TileServer.start();
        tileSettings.forEach(System::setProperty);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath())
                .putBoolean("save_offline_maps", true).commit();
    }

    @After
    public void stopStandIns() {
        TileServer.stop();
        CloudServer.stop();
        tileSettings.keySet().forEach(System::clearProperty);
        // The app's database helper is shared process-wide: a later test's app gets its own.
        OpenHelperManager.releaseHelper();
    }

    @Test
    public void savedMissionsMapIsDownloadedAndShownWithTheServerDown() throws Exception {
        CaptureApp app = (CaptureApp) RuntimeEnvironment.getApplication();
        DaggerAppComponent graph = (DaggerAppComponent) app.appComponent;
        OfflineMapManager manager = graph.offlineMapManagerProvider.get();
        File project = graph.projectManagerProvider.get().createMissionDir(null, null).getParentFile();
        // The upload's transfer database, which the map downloader must not take for a map.
        app.openOrCreateDatabase("awss3transfertable.db", 0, null).close();
        List<MapState> states = new CopyOnWriteArrayList<>();
        manager.listeners.add((folder, state) -> states.add(state));

        // As the waypoint mission screen starts it when a mission is saved with offline maps on.
        manager.backUpTransferDatabases();
        OfflineMapDownloader downloader = OfflineMapDownloader.getOfflineMapDownloader(app);
        manager.executor.execute(new OfflineMapDownloadTask(manager, downloader, "mapbox.satellite",
                CENTER, 400, project, 16));
        long deadline = System.currentTimeMillis() + 60_000;
        while (states.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }

        assertEquals(Arrays.asList(MapState.NO_MAP, MapState.DOWNLOADING, MapState.DOWNLOADED), states);
        assertEquals(MapState.DOWNLOADED, manager.getMapState(project));
        assertTrue(new File(project, "offline_map.database").isFile());
        assertTrue(Arrays.asList(app.databaseList()).contains("awss3transfertable.db"));
        String[] tile = TileServer.requests().stream().filter(t -> t.startsWith("mapbox.satellite/17/"))
                .findFirst().get().split("/");

        TileServer.stop();
        MapView map = new MapView(app);
        assertTrue(manager.applyOfflineMap(app, project, map, 0, CENTER));
        shadowOf(Looper.getMainLooper()).idle();

        Overlay overlay = map.getOverlays().stream().filter(o -> o instanceof TilesOverlay).findFirst().get();
        Field provider = TilesOverlay.class.getDeclaredField("mTileProvider");
        provider.setAccessible(true);
        assertNotNull(((OfflineTileProvider) provider.get(overlay)).getMapTile(new MapTile(
                Integer.parseInt(tile[1]), Integer.parseInt(tile[2]), Integer.parseInt(tile[3])), false));
    }
}
