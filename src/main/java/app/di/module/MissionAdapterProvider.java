/*
 * Takes a MissionFilesManager from its provider, wraps it in a new DefaultSessionManager and
 * returns it typed as a SessionManager. The manager is fetched before the module null check, so an
 * exception from that provider surfaces first.
 */
package app.di.module;

import dagger.internal.Preconditions;
import app.mission.presenter.SessionManager;
import app.mission.presenter.DefaultSessionManager;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MissionAdapterProvider implements Factory {
    public final ApplicationModule module;
    public final Provider<MissionFilesManager> missionFilesManagerProvider;

    public MissionAdapterProvider(ApplicationModule module, Provider<MissionFilesManager> missionFilesManagerProvider) {
        this.module = module;
        this.missionFilesManagerProvider = missionFilesManagerProvider;
    }

    @Override
    public Object get() {
        ApplicationModule module = this.module;
        MissionFilesManager manager = missionFilesManagerProvider.get();
        // throw null raises a NullPointerException, so a missing module fails here instead of
        // yielding a result.
        if (module == null) {
            throw null;
        }
        // The returned object is the default SessionManager wrapping the manager.
        SessionManager sessionManager = new DefaultSessionManager(manager);
        Preconditions.checkNotNull(sessionManager, "Cannot return null from a non-@Nullable @Provides method");
        return sessionManager;
    }
}
