/*
 * Supplies the cloud base URL, the host checked for internet reachability, and the fixed OAuth
 * client id. Both URL lookups read the same override, the system property first with the
 * environment variable as its default, so one setting moves the requests and the reachability
 * check together.
 */
package app.api;

/**
 * Where the cloud is and who the app is to it. The system property {@value #URL_SETTING} (else the
 * environment variable CLOUD_URL), when set, is the base URL for production and staging alike, so
 * runs and tests can point the app at another server.
 */
public class ApiConfig {
    public static final String URL_SETTING = "cloud.url";

    private static final String PRODUCTION_URL = "https://cloud-host.example/";
    private static final String STAGING_URL = "https://dev.cloud-host.example/";
    private static final String CLIENT_ID = "capture-android";

    public String getBaseUrl(boolean staging) {
        String url = System.getProperty(URL_SETTING, System.getenv("CLOUD_URL"));
        if (url != null && !url.isEmpty()) {
            // Retrofit needs the base URL to end with a slash.
            return url.endsWith("/") ? url : url + "/";
        }
        return staging ? STAGING_URL : PRODUCTION_URL;
    }

    /**
     * The host whose name lookup tells that the internet is in reach: the cloud server's when the
     * setting points the app at one.
     */
    public static String internetHost() {
        String url = System.getProperty(URL_SETTING, System.getenv("CLOUD_URL"));
        // Without an override, the fixed public host is returned.
        return url != null && !url.isEmpty() ? java.net.URI.create(url).getHost() : "www.google.com";
    }

    /**
     * The OAuth client id sent with the password and refresh-token grants.
     */
    public String getClientId() {
        return CLIENT_ID;
    }
}
