package app.mapoverlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.drone.type.AppUtils;
import app.imageviewer.ImageRegion;
import app.imageviewer.OverlayUtils;
import app.imageviewer.PictureOverlay;

import com.mapbox.mapboxsdk.views.MapView;
import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.kml.KmlGroundOverlay;

import java.io.File;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Map overlay that shows KML ground overlay images, downsampling large images first.
 */
public class MapOverlayLoader extends PictureOverlay {

    //___ Class Variables _____________________________________________________________________

    private static final Logger LOGGER = LoggerFactory.getLogger(MapOverlayLoader.class);

    //___ Constructors ________________________________________________________________________
    public MapOverlayLoader(MapView mapView) {
        super(mapView);
    }

    //___ Public Methods ______________________________________________________________________
    public void addOverlay(Context context, File overlayFile, KmlGroundOverlay groundOverlay) {
        ImageRegion region;
        ImageLocation ili;
        String fileName;
        BitmapFactory.Options options;
        try {
            String overlayPath = overlayFile.getCanonicalPath();

            // Images above 12,000,000 pixels are swapped for a downsampled JPEG copy, and the
            // region below uses that copy's path and size.
            ImageDimensions dims = downsample(overlayPath, 12000000);

            region = new ImageRegion(dims.path, groundOverlay.latLonBox.getCenter(),
                    groundOverlay.latLonBox.rotation,
                    groundOverlay.latLonBox.getWidth(),
                    groundOverlay.latLonBox.getHeight(),
                    dims.width,
                    dims.height);

            ili = new ImageLocation(
                    groundOverlay.latLonBox.getCenter(),
                    0,
                    groundOverlay.latLonBox.rotation,
                    0,
                    0,
                    0);

            fileName = dims.path;
            // Here, the fileName is used as both an ID and the location of the file.

            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // A maxZoom of -1 means it is not set yet, so the subdirectory scan runs only for the
            // first overlay added.
            if (registry.maxZoom == -1) {
                // Find the subdirectory with the highest number.
                registry.maxZoom = OverlayUtils.findHighestNumberedSubdir(overlayFile.getParent());
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Register the image specs before the image itself is added.
            registry.imageSpecs.put(fileName, region);
            registry.addImage(context, options, new AbstractMap.SimpleEntry<String, ImageLocation> (fileName, ili));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldHighlightBounds() {
        return false;
    }

    public class ImageDimensions {
        public String path;
        public int width, height;

        public ImageDimensions(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }
    }

    ///////////////////////////////////////////////////////////////
    // Returns the path and size of an image that has not more
    // than maxPixels number of pixels. If the image is larger, a
    // downsampled JPEG copy is read from or written next to the
    // original file.
    ///////////////////////////////////////////////////////////////
    public final ImageDimensions downsample(String filePath, int maxPixels) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        ImageDimensions dims = new ImageDimensions(filePath, options.outWidth, options.outHeight);
        // For a very large image, width times height can overflow int and go wrong here.
        int actualNumPixels = dims.width * dims.height;
        if (actualNumPixels > maxPixels) {
            BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            // The sample size is the ratio of pixel counts, rounded up. For example, 30,000,000
            // pixels over a limit of 12,000,000 gives ceil(2.5) = 3.
            scaledOptions.inSampleSize = (int) Math.ceil(
                    (double) actualNumPixels / maxPixels);
            // The sample size is part of the cache file name, so a different limit or a larger
            // source gets its own copy, for example "a.png.d3.jpg".
            String decoratedFileName = String.format(Locale.US, "%s.d%d.jpg", filePath, scaledOptions.inSampleSize);
            File decoratedFile = new File(decoratedFileName);
            Bitmap bitmap = null;
            // If the cached copy exists but cannot be decoded, bitmap stays null and the copy is
            // rebuilt from the original.
            if (decoratedFile.exists()) {
                // Try to get the cached downsampled bitmap.
                final BitmapFactory.Options temp = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(decoratedFile.getCanonicalPath(), temp);
            }

            if (bitmap == null) {
                // Decode a downsampled bitmap from the original file.
                bitmap = BitmapFactory.decodeFile(filePath, scaledOptions);
                // Write the bitmap to a file, so you don't have to do this again next time.
                AppUtils.saveBitmap(decoratedFile, bitmap, Bitmap.CompressFormat.JPEG, 85);
            }

            // The dimensions come from the decoded bitmap, because the decoder may apply a smaller
            // factor than inSampleSize.
            dims.path = decoratedFile.getCanonicalPath();
            dims.width = bitmap.getWidth();
            dims.height = bitmap.getHeight();
        }
        return dims;
    }


}
