/*
 * Answers two platform questions for the cloud client: whether the caller runs on the main
 * looper's thread, and whether an OkHttp builder needs changes, which here it never gets.
 */
package app.android;

import android.os.Looper;

import okhttp3.OkHttpClient;

/**
 * Android facts the cloud client asks about.
 */
public class AndroidHelper {

    /**
     * True on the thread of the main looper; false where there is no main looper yet.
     */
    public boolean isMainThread() {
        Looper mainLooper = Looper.getMainLooper();
        return mainLooper != null && mainLooper.isCurrentThread();
    }

    /**
     * Android versions before 5.0 need TLS 1.2 enabled by hand; the SDK versions the app runs on
     * have it on, so the builder is left as it is.
     */
    public void patchHttpClientIfNecessary(OkHttpClient.Builder builder) {
    }
}
