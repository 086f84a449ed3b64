/*
 * Holds the activity whose class name names the activity logger.
 */
package app.di.module;

import android.app.Activity;

public class ActivityModule {

    public final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

}
