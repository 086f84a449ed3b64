package app.cloud;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Request;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;

import java.net.URI;

/**
 * This client behaves as AmazonS3Client, but whenever the key starts with "/"
 * an additional "/" is prepended to the resource path.
 */
public class HostStyleS3Client extends AmazonS3Client {

    /**
     * Creates a new client.
     *
     * @param awsCredentials the aws credentials
     * @param clientConfiguration the client configuration
     */
    public HostStyleS3Client(
        AWSCredentials awsCredentials,
        ClientConfiguration clientConfiguration) {
        super(awsCredentials, clientConfiguration);
    }

    /**
     * A key starting with "/" gains one more slash, so "/a" becomes "//a"; a null or other key is
     * returned as it is.
     */
    private String getHostStyleResourcePath(String resourcePath) {
        if (resourcePath != null) {
            // Mimic the host style resource path.
            if (resourcePath.startsWith("/")) {
                resourcePath = "/" + resourcePath;
            }
        }
        return resourcePath;
    }

    @Override
    public void resolveRequestEndpoint(Request<?> request, String bucketName, String key,
        URI uri) {
        // The parent fills in the endpoint first; the resource path is then replaced, which
        // overrides the one the parent set.
        super.resolveRequestEndpoint(request, bucketName, key, uri);
        String resourcePath = getHostStyleResourcePath(key);
        request.setResourcePath(resourcePath);
    }

}
