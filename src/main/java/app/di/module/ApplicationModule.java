/*
 * Holds the Application from which the application-wide factories derive contexts.
 */
package app.di.module;

import android.app.Application;

public class ApplicationModule {

    public final Application application;

    public ApplicationModule(Application application) {
        this.application = application;

    }
}
