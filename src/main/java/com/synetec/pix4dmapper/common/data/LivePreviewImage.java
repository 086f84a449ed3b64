/*
 * Pairs an image file with the ImageLocation attached to it; neither field is checked for null.
 */
package com.synetec.pix4dmapper.common.data;

import java.io.File;

public class LivePreviewImage {
    public ImageLocation mImageLocation;
    public File mImageFile;

    public LivePreviewImage(ImageLocation location, File file) {
        mImageLocation = location;
        mImageFile = file;
    }

    public File getImageFile() {
        return mImageFile;
    }

    public ImageLocation getImageLocation() {
        return mImageLocation;
    }
}
