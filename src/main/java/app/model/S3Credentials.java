/*
 * Three credential fields take their JSON keys from annotations, while bucket, key, server and
 * region are matched by field name, so renaming one of those four would stop it from being filled.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * Temporary credentials for uploading a project's files to the S3 storage. Every file goes under
 * {@link #getKey()}, the user's folder of the project; the server is a host-style endpoint, naming
 * the bucket itself.
 */
public class S3Credentials {
    @SerializedName("access_key")
    private String accessKey;
    @SerializedName("secret_key")
    private String secretKey;
    /**
     * The session token must travel with the access and secret key, since S3 rejects temporary
     * credentials without it.
     */
    @SerializedName("session_token")
    private String sessionToken;
    private String bucket;
    private String key;
    private String server;
    private String region;

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getBucket() {
        return bucket;
    }

    public String getKey() {
        return key;
    }

    public String getServer() {
        return server;
    }

    public String getRegion() {
        return region;
    }
}
