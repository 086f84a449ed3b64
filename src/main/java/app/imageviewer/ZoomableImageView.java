/*
 * An image view that also keeps the zoom level and name of its current image plus the task loading
 * it; LoadImageTask sets these on completion.
 */
package app.imageviewer;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomableImageView extends AppCompatImageView {
    public int imageZoomLevel;
    public ImageAsyncTask<Void, Void, PictureDrawable> loadTask;
    public String imageName;

    public ZoomableImageView(Context context) {
        super(context);
    }

    public void setImageZoomLevel(int z) {
        imageZoomLevel = z;
    }
}
