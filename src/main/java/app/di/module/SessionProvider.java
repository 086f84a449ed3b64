package app.di.module;

import app.common.log.AppPreferences;
import app.drone.type.ProjectManager;
import dagger.internal.Preconditions;
import app.offline.OfflineMapManager;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Despite its name, this factory yields an OfflineMapManager.
 */
public final class SessionProvider implements Factory {
    public final ApplicationModule module;
    public final Provider<AppPreferences> settingsProvider;
    public final Provider<MissionFilesManager> missionFilesManagerProvider;
    public final Provider<ProjectManager> projectProvider;

    public SessionProvider(ApplicationModule module, Provider<AppPreferences> settingsProvider, Provider<MissionFilesManager> missionFilesManagerProvider, Provider<ProjectManager> projectProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
        this.missionFilesManagerProvider = missionFilesManagerProvider;
        this.projectProvider = projectProvider;
    }

    @Override
    public Object get() {
        // All three dependencies are obtained before the null check, in the order settings, files
        // manager, project.
        ApplicationModule module = this.module;
        AppPreferences settings = settingsProvider.get();
        MissionFilesManager manager = missionFilesManagerProvider.get();
        ProjectManager project = projectProvider.get();
        if (module == null) {
            throw null;
        }
        // The constructor argument order must match OfflineMapManager's signature: settings,
        // manager, project.
        OfflineMapManager offlineMapManager = new OfflineMapManager(settings, manager, project);
        Preconditions.checkNotNull(offlineMapManager, "Cannot return null from a non-@Nullable @Provides method");
        return offlineMapManager;
    }
}
