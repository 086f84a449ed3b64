/*
 * Both fields are matched by their own names; a response without the uploaded key leaves it false.
 */
package app.model;

/**
 * An image input of a project: its file name and whether its file is already in the upload storage.
 */
public class ImageInfo {
    private String filename;
    private boolean uploaded;

    public String getFilename() {
        return filename;
    }

    public boolean getUploaded() {
        return uploaded;
    }
}
