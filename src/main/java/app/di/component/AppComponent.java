package app.di.component;

import app.di.module.ActivityModule;
import app.di.module.SessionIdHolder;
import com.synetec.pix4dmapper.frontend.startmission.StartMissionPopup1;
import com.synetec.pix4dmapper.frontend.startmission.StartMissionPopup2;

/**
 * Root scope; its implementation builds the application-wide providers and the narrower scopes.
 */
public interface AppComponent {
    ActivityComponent activityComponent(ActivityModule activityModule);

    SessionComponent newAudioComponent(SessionIdHolder sessionIdHolder);

    void inject(StartMissionPopup1 popup);

    void inject(StartMissionPopup2 popup);
}
