package app.offline;

import android.content.Context;

import app.common.log.Logger2;

import com.google.gson.GsonBuilder;
import com.synetec.pix4dmapper.frontend.maputils.offlinemaps.MapCacheDescriptor;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

public class OfflineMapStore {

    /**
     * Returns null when the metadata file is missing or cannot be read. A JSON parse error is not
     * caught here.
     */
    public MapCacheDescriptor readMetadata(File directory) {
        // read the metadata file of this directory; null if it cannot be read
        File metafile = new File(directory, "offline_map_meta.json");
        try {
            String json = FileUtils.readFileToString(metafile);
            return new GsonBuilder().create().fromJson(json, MapCacheDescriptor.class);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Puts the map folder's database where the map downloader opens the databases of its map
     * ids, so the cache can be shown; false when the folder has no database or it cannot be
     * copied.
     */
    public boolean prepareOfflineMap(Context context, MapCacheDescriptor descriptor, File directory) {
        File database = new File(directory, "offline_map.database");
        if (!database.exists()) {
            return false;
        }
        try {
            FileUtils.copyFile(database, context.getDatabasePath(descriptor.mapId));
            return true;
        } catch (IOException e) {
            Logger2.getInstance().write("d", Logger2.LogLevel.ERROR,
                    "Cannot prepare the offline map of " + directory + ": " + e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * An offline map exists only when both the database file and the metadata file are present.
     */
    public boolean hasOfflineMap(File directory) {
        final boolean result;
        File dbfile = new File(directory, "offline_map.database");
        File metafile = new File(directory, "offline_map_meta.json");
        if (dbfile.exists() && metafile.exists()) {
            result = true;
        } else {
            result = false;
        }
        Logger2.getInstance().write("d", Logger2.LogLevel.VERBOSE, String.format("Looking for %s and %s: %s",
                dbfile.toString(), metafile.toString(), result ? "found" : "not found"));
        return result;
    }
}
