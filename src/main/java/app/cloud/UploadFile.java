/*
 * Pairs a local file with its target folder and builds the relative path that S3Uploader places
 * after the credentials' key.
 */
package app.cloud;

import java.io.File;

/**
 * A local file to upload and the directory it goes to on the cloud; a null directory puts it at the
 * top of the project's folder.
 */
public class UploadFile {
    private final File file;
    private final String directoryWhereToUpload;

    public UploadFile(File file, String directoryWhereToUpload) {
        this.file = file;
        this.directoryWhereToUpload = directoryWhereToUpload;
    }

    public File getFile() {
        return file;
    }

    public String getDirectoryWhereToUpload() {
        return directoryWhereToUpload;
    }

    /**
     * The file's path inside the project's folder: "directory/name", or the name alone.
     */
    public String getLocationOnCloud() {
        // Example: folder "images" and file /sd/a.jpg give "images/a.jpg", and a null folder gives
        // "a.jpg". An empty folder is not null and gives "/a.jpg".
        return directoryWhereToUpload == null
                ? file.getName()
                : directoryWhereToUpload + "/" + file.getName();
    }
}
