/*
 * Finds and shows offline map tiles and tracks which map folder is downloading.
 * backUpTransferDatabases moves one named database and its journaled companion into the cache
 * directory and deletes the live copies; restoreDatabases moves every recorded backup back, so
 * backing up must come first. notifyStateChanged and getMapState share activeFile under lock, so
 * at most one folder at a time reports DOWNLOADING. applyOfflineMap chooses a cache, builds a
 * tiles overlay from its database, keeps it with its project id for reuse, and adds it to the map
 * on the main thread.
 */
package app.offline;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Looper;

import app.common.log.AppPreferences;
import app.drone.type.ProjectManager;
import app.core.AppContext;

import com.mapbox.mapboxsdk.offline.OfflineMapDatabase;
import com.mapbox.mapboxsdk.offline.OfflineMapDownloader;
import com.mapbox.mapboxsdk.overlay.Overlay;
import com.mapbox.mapboxsdk.overlay.TilesOverlay;
import com.mapbox.mapboxsdk.views.MapView;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.frontend.maputils.offlinemaps.MapCacheDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages offline maps and queries their status and location.
 */
public class OfflineMapManager
{
    public static final Logger LOGGER = LoggerFactory.getLogger(OfflineMapManager.class);

    public class DatabaseBackup
    {
        public String name;
        public File databasePath;

        public DatabaseBackup(String n, File p) {
            name = n;
            databasePath = p;
        }
    }

    /**
     * Filled by backUpDatabase and emptied by restoreDatabases; the copy-on-write list can be read
     * while another thread adds.
     */
    public List<DatabaseBackup> backups = new CopyOnWriteArrayList<>();

    /**
     * The last overlay built by applyOfflineMap, kept with projectId and reused when the same
     * project is applied again; both are cleared before a new one is built.
     */
    public Overlay overlay;
    public String projectId;

    public final AppPreferences projectStorage;
    public final MissionFilesManager missionFilesManager;
    public final ProjectManager mapCacheIndex;

    public final Executor executor = Executors.newSingleThreadExecutor();

    @Inject
    public OfflineMapManager(AppPreferences projectStorage, MissionFilesManager missionFilesManager, ProjectManager mapCacheIndex)
    {
        this.projectStorage = projectStorage;
        this.missionFilesManager = missionFilesManager;
        this.mapCacheIndex = mapCacheIndex;
    }

    // region Listener Management

    public List<OfflineStateListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The folder now downloading, or null; guarded by lock.
     */
    public File activeFile = null;
    public final Object lock = new Object();

    public static interface OfflineStateListener {
        public static enum MapState {
            NO_MAP,
            DOWNLOADING,
            DOWNLOADED
        }

        void onOfflineStateChanged(File mapFolder, MapState newState);
    }

    public final void backUpTransferDatabases()
    {
        Context ctx = AppContext.applicationContext;
        ContextWrapper cw = new ContextWrapper(ctx);

        String[] dbFiles = cw.databaseList();

        for (String d : dbFiles) {
            // Only the database whose name equals this constant is backed up, together with that
            // name plus -journaled when that file is also listed.
            if (d.equals("awss3transfertable.db")) {
                backUpDatabase(ctx, d);
                String journalDb = d + "-journaled";
                if ( Arrays.asList(dbFiles).contains(journalDb)) {
                    backUpDatabase(ctx, journalDb);
                }
            }
        }
    }

    public final void backUpDatabase(Context ctx, String d)
    {
        File cacheDir = ctx.getCacheDir();
        try {
            LOGGER.warn("Backing up database {} for duration of offline map saving", d);
            File bkpFile = new File(cacheDir, d + ".backup");
            // Removes a stale backup first, because FileUtils.moveFile throws when the destination
            // already exists.
            bkpFile.delete();
            org.apache.commons.io.FileUtils.moveFile(ctx.getDatabasePath(d), bkpFile);

            // Recorded only after the move succeeds, so restoreDatabases never tries a database
            // that was not moved.
            backups.add(new DatabaseBackup(d, ctx.getDatabasePath(d)));
            ctx.deleteDatabase(d);
        }
        catch (IOException ex) {
            // On failure the database is neither recorded nor deleted.
            ex.printStackTrace();
        }
    }

    public final void notifyStateChanged(File mapFolder, OfflineStateListener.MapState newState) {
        // The lock covers only the activeFile update; listeners run after it is released, so a
        // slow listener never blocks getMapState.
        synchronized (lock) {
            switch (newState) {
                // DOWNLOADING replaces any earlier active folder; DOWNLOADED and NO_MAP both clear
                // it, whatever folder they name.
                case DOWNLOADING:
                    activeFile = mapFolder;
                    break;
                case DOWNLOADED:
                    //no break
                case NO_MAP:
                    activeFile = null;
            }
        }

        for(OfflineStateListener cl : listeners) {
            cl.onOfflineStateChanged(mapFolder, newState);
        }
    }

    //If state of a map needs to be known only once, use this
    public OfflineStateListener.MapState getMapState(File mapFolder) {
        synchronized (lock) {
            // File.equals compares abstract paths, so the same folder given by a different path
            // string counts as a different folder.
            if(activeFile != null && activeFile.equals(mapFolder)) {
                return OfflineStateListener.MapState.DOWNLOADING;
            }
            else if (cacheHelper.hasOfflineMap(mapFolder)){
                return OfflineStateListener.MapState.DOWNLOADED;
            }
            else {
                return OfflineStateListener.MapState.NO_MAP;
            }
        }
    }


    public final void restoreDatabases()
    {
        Context ctx = AppContext.applicationContext;
        // Moves the cache file name.backup back to the recorded path, then opens or creates it
        // there in mode 0, which is private.
        for (DatabaseBackup b : backups) {
            File cacheDir = ctx.getCacheDir();
            try {
                File bkpFile = new File(cacheDir, b.name + ".backup");
                org.apache.commons.io.FileUtils.moveFile(bkpFile, b.databasePath);
                LOGGER.warn("Restoring database file from {} to {}", bkpFile, b.databasePath);
                ctx.openOrCreateDatabase(b.databasePath.getAbsolutePath(), 0, null);
                LOGGER.warn("Restored database {}", b.name);
            }
            catch (IOException ex) {
                // A failed move is only printed, and its backup file stays in the cache directory.
                ex.printStackTrace();
            }
        }

        // Cleared even after failures, so a failed restore is not retried by a later call.
        backups.clear();
    }

    public final OfflineMapStore cacheHelper = new OfflineMapStore();

    // endregion

    /**
     * Applies an offline map from an offline map cache, if available.
     * @param mapRootDir - map folder to use when it already holds a downloaded map
     * @param overlayIndex - index at which to put the overlay
     * @param locationHint - location used to find the closest cache otherwise
     * @return true if a new overlay was created and posted to the map
     */
    public boolean applyOfflineMap(final Context ctx,
                                   File mapRootDir,
                                   final MapView map,
                                   final int overlayIndex,
                                   final Location2D locationHint)
    {
        MapCacheDescriptor closestCacheObj = null;
        File projectDir = mapRootDir;
        // A given folder is used directly only when getMapState calls it DOWNLOADED; a folder
        // still downloading or empty falls back to the location search.
        if (mapRootDir != null && getMapState(mapRootDir) == OfflineStateListener.MapState.DOWNLOADED) {
            closestCacheObj = cacheHelper.readMetadata(mapRootDir);
        }
        else {
            // Starting bound in meters; a cache qualifies only if locationHint lies inside its
            // radius and its margin beats the best so far.
            double maxDistance = 3e8;
            double actualDistance = 0d;
            //map mission locations with mapcache index
            for (File cacheIndexDir : mapCacheIndex.listProjects(true)) {
                MapCacheDescriptor candidateCacheObj = cacheHelper.readMetadata(cacheIndexDir);
                if (candidateCacheObj != null) {
                    // locationHint is dereferenced here, so a null hint throws
                    // NullPointerException once any cache in the index has readable metadata.
                    double distMeters = AppContext.distanceBetween(locationHint.getLatitude(), locationHint.getLongitude(), candidateCacheObj.center.getLatitude(), candidateCacheObj.center.getLongitude());
                    if (distMeters < candidateCacheObj.radius) {
                        // Margin is radius minus distance: hint 200 m from a 1000 m cache gives
                        // 800, hint 50 m from a 300 m cache gives 250, and the second wins as the
                        // smaller margin.
                        actualDistance = candidateCacheObj.radius - distMeters;
                        if (actualDistance < maxDistance) {
                            closestCacheObj = candidateCacheObj;
                            maxDistance = actualDistance;
                        }
                    }
                }
            }

            if (closestCacheObj != null) {
                LOGGER.debug("Found offline map cache {} from specified center of {}", maxDistance, locationHint.toString());
            }
            else {
                LOGGER.debug("No appropriate offline map cache could be found.");
            }

            if(closestCacheObj != null) {
                // A cache found by location lives under the storage root in a folder named by its
                // project id.
                projectDir = new File(projectStorage.getRootDirectory(), closestCacheObj.projectId);
            }
        }

        if (closestCacheObj != null) {

            // Same project with an overlay still cached: re-add it on the main thread and fall
            // through to return false, since nothing new was built.
            if (closestCacheObj.projectId.equals(projectId) && this.overlay != null) {
                //we're in the right project and only need to add the overlay
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        map.addOverlay(overlay);
                    }
                });
            }
            else if (cacheHelper.prepareOfflineMap(ctx, closestCacheObj, projectDir)) {
                // Cleared before the lookup so a failed lookup leaves no stale overlay to reuse.
                projectId = null;
                overlay = null;

                try {
                    OfflineMapDownloader persister = OfflineMapDownloader.getOfflineMapDownloader(ctx);
                    // The map id must already be a known offline database; otherwise nothing is
                    // built.
                    boolean isLoaded = persister.isMapIdAlreadyAnOfflineMapDatabase(closestCacheObj.mapId);
                    if (isLoaded) {
                        List<OfflineMapDatabase> dbs = persister.getMutableOfflineMapDatabases();
                        for (OfflineMapDatabase db : dbs) {
                            String mapId = db.getMapID();
                            if (mapId.equals(closestCacheObj.mapId)) {
                                // projectId and overlay are stored before posting, so a later call
                                // for this project takes the reuse branch.
                                Overlay o = new TilesOverlay(new OfflineTileProvider(ctx, db));
                                projectId = closestCacheObj.projectId;
                                overlay = o;
                                // Posted to the main looper, where the overlay index is set before
                                // the overlay is added.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public void run() {
                                        o.setOverlayIndex(overlayIndex);
                                        map.addOverlay(o);
                                    }
                                });
                                return true;
                            }
                        }
                    }
                    else {
                        LOGGER.warn("OfflineMapDownloader#isMapIdAlreadyAnOfflineMapDatabase() returned false.");
                    }
                }
                catch (SQLiteException ex) {
                    // A database error is logged and the method ends with false.
                    LOGGER.error("Failure in OfflineMapDownloader", ex);
                }
            }

            LOGGER.warn("Failed to find map database for " + closestCacheObj.mapId);
        }

        return false;
    }

}
