/*
 * Builds one overlay image view per valid image location, decoding each bitmap from a
 * zoom-numbered subfolder of directory. addImage keeps every loaded image at one shared zoom,
 * bestZoom, which only decreases; when a lower zoom is chosen, the drawables already loaded are
 * decoded again at it. Each view takes its region from imageSpecs by name, and getCenter averages
 * the centers of those regions.
 */
package app.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import app.common.log.Logger2;

import com.mapbox.mapboxsdk.api.ILatLng;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.Point2D;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageCollection {

    public class ImageNotFoundException extends Exception {
        public ImageNotFoundException(String message) {
            super(message);
        }
    }

    public Map<String, OverlayImageView> imageViews = new LinkedHashMap();
    public List<String> orderedNames = new ArrayList<>();
    public Map<String, ImageRegion> imageSpecs = new LinkedHashMap<>();
    public Map<String, PictureDrawable> drawables = new HashMap<>();
    public List<String> cachedNames = new ArrayList();
    public String directory;
    /** Names of the images asked for and of those being loaded. */
    public Set<String> requestedImages = new HashSet<>();
    public Set<String> loadingImages = new HashSet<>();
    /**
     * MAX_VALUE as the start lets the first computed zoom replace it.
     */
    public int bestZoom = Integer.MAX_VALUE;
    /**
     * -1 marks not yet read; addImage reads it once from the highest-numbered subfolder of
     * directory.
     */
    public int maxZoom = -1;
    /**
     * In bytes, since sizeOf counts bitmap bytes: 70 × 1024 × 1024 = 73,400,320.
     */
    public int cacheSize = 70 * 1024 * 1024;
    public LruCache<String, PictureDrawable> bitmapCache = new LruCache<String, PictureDrawable>(cacheSize) {
        public void entryRemoved(boolean evicted, String key, PictureDrawable oldValue, PictureDrawable newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            Logger2.getInstance().write("ImageCollection", Logger2.LogLevel.VERBOSE, "bitmap destroyed: " + key);
            // Only evictions recycle the bitmap; an explicit remove or a replacing put leaves it
            // unrecycled.
            if (evicted) {
                oldValue.getBitmap().recycle();
            }
        }

        public int sizeOf(String key, PictureDrawable value) {
            if (value == null || value.getBitmap() == null) {
                return 0;
            }
            return value.getBitmap().getByteCount();
        }
    };

    public final void addImage(Context context, BitmapFactory.Options options, Map.Entry<String, ImageLocation> imageEntry) throws ImageNotFoundException {
        ImageLocation loc = (ImageLocation) imageEntry.getValue();
        // An invalid location adds nothing.
        if (loc.isValid()) {
            String directoryName = this.directory;
            if (this.maxZoom == -1) {
                this.maxZoom = OverlayUtils.findHighestNumberedSubdir(directoryName);
            }
            int zoomForThisImage = sampleLevel(this.imageSpecs.size());
            // A lower zoom triggers a reload: each loaded drawable is swapped for one decoded at
            // the new zoom, and the old one returned by setValue is marked not held.
            if (zoomForThisImage < this.bestZoom) {
                this.bestZoom = zoomForThisImage;
                for (Map.Entry<String, PictureDrawable> e : this.drawables.entrySet()) {
                    ((PictureDrawable) e.setValue(loadDrawable(context, options, (String) e.getKey(), this.bestZoom))).setHeld(false);
                }
            }
            String name = (String) imageEntry.getKey();
            PictureDrawable drawable = loadDrawable(context, options, name, this.bestZoom);
            this.drawables.put(name, drawable);
            drawable.setHeld(true);
            // Adds under the list's monitor so code that locks the same list sees a consistent
            // view.
            synchronized (this.orderedNames) {
                this.orderedNames.add(name);
            }
            OverlayImageView imageView = new OverlayImageView(context);
            imageView.setImageDrawable(drawable);
            imageView.setImageZoomLevel(this.bestZoom);
            imageView.setImageName(name);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Null when imageSpecs has no region under this name.
            imageView.setImageSpec(this.imageSpecs.get(name));
            this.imageViews.put(name, imageView);
            return;
        }
        String.valueOf(loc);
    }

    public ILatLng getCenter() {
        // Sums latitudes into y and longitudes into x, then divides both by the region count; with
        // no regions, 0 divided by 0 gives NaN.
        Point2D acc = new Point2D();
        for (ImageRegion region : this.imageSpecs.values()) {
            LatLng c = region.center;
            acc.y = c.getLatitude() + acc.y;
            acc.x = c.getLongitude() + acc.x;
        }
        acc.y /= (double) this.imageSpecs.size();
        acc.x /= (double) this.imageSpecs.size();
        return new LatLng(acc.y, acc.x);
    }

    public int sampleLevel(int count) {
        int level = (int) Math.ceil(Math.log((((double) count) * 0.0d) / 1.0E7d) / Math.log(2.0d));
        // Negative levels clamp to 0; the result is maxZoom minus the level, never below 0, so
        // level 0 with maxZoom 4 gives zoom 4.
        if (level < 0) {
            level = 0;
        }
        return Math.max(0, this.maxZoom - level);
    }

    public final PictureDrawable loadDrawable(Context context, BitmapFactory.Options options, String name, int zoom) throws ImageNotFoundException {
        // First tries directory/zoom/name, for example dir/3/a.jpg at zoom 3; if that file is
        // missing, name itself is used as the path.
        File imgFile2 = new File(this.directory + "/" + zoom + "/" + name);
        if (!imgFile2.exists()) {
            imgFile2 = new File(name);
            imgFile2.exists();
        }
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile2.getPath(), options);
        PictureDrawable d = new PictureDrawable(context.getResources(), myBitmap);
        // Throws when neither path exists, naming the fallback path.
        if (imgFile2.exists()) {
            return d;
        }
        throw new ImageNotFoundException("ImageLocation in json file, for which no image is present at: " + imgFile2.getPath());
    }
}
