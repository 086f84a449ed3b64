/*
 * Implements AppServices, which has no members; the constructor ignores the app it receives.
 */
package app.module;

import com.synetec.pix4dmapper.CaptureApp;

public class AppModule implements AppServices {
    public AppModule(CaptureApp app) { }
}
