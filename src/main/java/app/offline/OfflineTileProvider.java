package app.offline;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.mapbox.mapboxsdk.offline.OfflineMapDatabase;
import com.mapbox.mapboxsdk.overlay.OfflineMapTileProvider;
import com.mapbox.mapboxsdk.tileprovider.MapTile;
import com.mapbox.mapboxsdk.tileprovider.MapTileCache;
import com.mapbox.mapboxsdk.util.MapboxUtils;

import java.util.HashMap;
import java.util.Map;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Class for providing map tiles to the MapView for offline use.
 *
 * This extension of the OfflineMapTileProvider class keeps the tiles it has loaded
 * in memory, keyed by their tile URL, and returns them again on later requests.
 */
public class OfflineTileProvider extends OfflineMapTileProvider {
    // Maintain a pool of tiles.
    public Map<String, Drawable> tileCache = new HashMap<>();

    public OfflineMapDatabase offlineDatabase;

    public OfflineTileProvider(Context context, OfflineMapDatabase db) {
        super(context, db);
        this.offlineDatabase = db;
    }

    /**
     * The tiles read from the database are kept in memory only: the library's shared tile cache
     * reads its disk cache (once a map has turned it on), which may not be read on the main thread,
     * where the map draws them.
     */
    @Override
    public MapTileCache createTileCache(Context context) {
        BitmapLruCache memory = new BitmapLruCache.Builder(context).setMemoryCacheEnabled(true).build();
        return new MapTileCache(context) {
            @Override
            protected BitmapLruCache getCache() {
                return memory;
            }
        };
    }

    /**
     * Return a Drawable for a MapBox tile request.
     *
     * @param   tile        The requested tile
     * @param   useCache    Passed on to the superclass
     * @return              The drawable for the tile region, or null if it could not be loaded.
     */
    @Override
    public Drawable getMapTile(MapTile tile, boolean useCache) {
        Drawable result = null;

        // The key is built from the map ID, tile coordinates and image quality, so tiles that
        // differ in any of these are cached separately.
        String newURL = MapboxUtils.getMapTileURL(context, offlineDatabase.getMapID(), tile.getZ(), tile.getX(), tile.getY(), offlineDatabase.getImageQuality());
        // A cached null is also returned here, so a tile that loaded as null is not retried.
        if (tileCache.containsKey(newURL)) {
            return tileCache.get(newURL);
        }

        try {
            result = super.getMapTile(tile, useCache);
            // A result is cached only when the superclass returns one. When it throws
            // IllegalStateException, null is returned and nothing is cached, so the tile is tried
            // again next time.
            tileCache.put(newURL, result);
        } catch (IllegalStateException ex) {
            // If it ain't there, that's fine.
            ex.getLocalizedMessage();
        }

        return result;
    }
}
