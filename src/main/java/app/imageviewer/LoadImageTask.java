/*
 * Decodes an image file into a PictureDrawable on an executor thread and, on completion, installs
 * it in the target ZoomableImageView along with its zoom level. Whether or not decoding succeeded,
 * the task clears the view's loadTask, records the path as the view's imageName, and makes the
 * view visible.
 */
package app.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.View;

import app.common.log.Logger2;

public class LoadImageTask extends ImageAsyncTask<Void, Void, PictureDrawable> {
    public final ZoomableImageView imageView;
    public final String path;
    public final BitmapFactory.Options options;
    public final LruCache cache;
    public final int zoomLevel;

    public LoadImageTask(ZoomableImageView image, String path, BitmapFactory.Options options, LruCache cache, int zoom) {
        imageView = image;
        this.path = path;
        this.options = options;
        this.cache = cache;
        zoomLevel = zoom;
    }

    @Override
    protected PictureDrawable doInBackground(Void... params) {
        PictureDrawable result = null;
        if (!isCancelled()) {
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeFile(path, options);
            } catch (OutOfMemoryError e) {
                Logger2.getInstance().write("AsyncLoadingImageView#loadImage$doInBackground", Logger2.LogLevel.ERROR, e.toString());
                // Logged then rethrown, so the error reaches the future's done() as an
                // ExecutionException.
                throw e;
            }
            if (bitmap != null) {
                // A cancel that lands during decoding frees the new bitmap at once and yields
                // null.
                if (isCancelled()) {
                    bitmap.recycle();
                } else {
                    result = new PictureDrawable(imageView.getContext().getResources(), bitmap, path, cache);
                }
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(PictureDrawable drawable) {
        imageView.loadTask = null;
        imageView.imageName = path;
        if (drawable != null) {
            if (!isCancelled()) {
                imageView.setImageDrawable(drawable);
                imageView.setImageZoomLevel(zoomLevel);
            } else if (!drawable.getBitmap().isRecycled()) {
                drawable.getBitmap().recycle();
            }
        }
        // Shown in every case, including a null or cancelled result.
        imageView.setVisibility(View.VISIBLE);
    }
}
