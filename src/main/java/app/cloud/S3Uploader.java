/*
 * Sends files to S3 with the temporary session credentials from the cloud. The constructor builds
 * one client from the credentials' keys, region and server. uploadFiles queues the whole list as
 * one task on a single-thread executor that puts each file in turn and reports to the listener,
 * and stopUpload sets a flag that the task checks before each file.
 */
package app.cloud;

import android.content.Context;

import app.model.S3Credentials;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicSessionCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads files, one after the other on a background thread, to the S3 storage the credentials
 * name. Each file goes to "key/locationOnCloud" of the credentials' bucket.
 */
public class S3Uploader {

    public static final Logger LOG = LoggerFactory.getLogger(S3Uploader.class);

    /**
     * Told of each file uploaded, by its index in the list given, and of an upload that ended
     * before all files were uploaded (stopped, or a file failed).
     */
    public interface UploadCompleteListener {
        void fileUploaded(int index);

        void onStopped();
    }

    public final S3Credentials credentials;
    public final HostStyleS3Client client;
    /**
     * There is only one thread, so lists from separate uploadFiles calls go one after another and
     * never interleave.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Volatile so the worker sees a write made on another thread. It is never cleared, so after
     * stopUpload every later non-empty list reports onStopped before its first file.
     */
    public volatile boolean stopped;

    public S3Uploader(Context context, S3Credentials credentials) {
        this.credentials = credentials;
        client = new HostStyleS3Client(
                new BasicSessionCredentials(credentials.getAccessKey(), credentials.getSecretKey(),
                        credentials.getSessionToken()),
                new ClientConfiguration());
        // Without a region the client keeps its default. Regions.fromName throws
        // IllegalArgumentException on a name it does not know.
        if (credentials.getRegion() != null) {
            client.setRegion(Region.getRegion(Regions.fromName(credentials.getRegion())));
        }
        // Set after the region, so the credentials' server is the endpoint used.
        client.setEndpoint(credentials.getServer());
    }

    public void uploadFiles(List<UploadFile> files, UploadCompleteListener listener) {
        executor.execute(() -> {
            // An empty list calls neither listener method.
            for (int i = 0; i < files.size(); i++) {
                if (stopped) {
                    listener.onStopped();
                    return;
                }
                UploadFile file = files.get(i);
                try {
                    // Key example: key "projects/7" and location "images/a.jpg" give
                    // "projects/7/images/a.jpg".
                    client.putObject(credentials.getBucket(),
                            credentials.getKey() + "/" + file.getLocationOnCloud(), file.getFile());
                } catch (AmazonClientException e) {
                    LOG.error("Upload of {} failed: {}", file.getFile(), e.toString());
                    listener.onStopped();
                    return;
                }
                // Listener calls run on the executor thread, not on the caller's.
                listener.fileUploaded(i);
            }
        });
    }

    /**
     * The file being uploaded is finished; no further file is started.
     */
    public void stopUpload() {
        stopped = true;
    }
}
