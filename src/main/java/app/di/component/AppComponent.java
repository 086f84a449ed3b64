package app.di.component;

import app.di.module.ActivityModule;
import app.di.module.SessionIdHolder;

/**
 * Root scope; its implementation builds the application-wide providers and the narrower scopes.
 */
public interface AppComponent {
    ActivityComponent activityComponent(ActivityModule activityModule);

    SessionComponent newAudioComponent(SessionIdHolder sessionIdHolder);
}
