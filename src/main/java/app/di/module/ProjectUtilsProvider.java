/*
 * Builds a ProjectManager from preferences, a ProductExpertRegistry, a ReportListener and a
 * MissionFilesManager, then stores the new ProjectManager back on that same MissionFilesManager.
 * The result is a two-way link, with each object holding the other. All four providers are
 * resolved before the module null check, and the link is made before the result's null check.
 */
package app.di.module;

import app.common.log.AppPreferences;
import app.drone.type.ProjectManager;
import events.channel.ReportListener;
import app.flight.expert.ProductExpertRegistry;
import dagger.internal.Preconditions;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectUtilsProvider implements Factory {
    public final ApplicationModule module;
    public final Provider<AppPreferences> settingsProvider;
    public final Provider<ProductExpertRegistry> dataStoreProvider;
    public final Provider<ReportListener> syncEventSenderProvider;
    public final Provider<MissionFilesManager> missionFilesManagerProvider;

    public ProjectUtilsProvider(ApplicationModule module, Provider<AppPreferences> settingsProvider, Provider<ProductExpertRegistry> dataStoreProvider,
            Provider<ReportListener> syncEventSenderProvider, Provider<MissionFilesManager> missionFilesManagerProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.syncEventSenderProvider = syncEventSenderProvider;
        this.missionFilesManagerProvider = missionFilesManagerProvider;
    }

    @Override
    public Object get() {
        ApplicationModule module = this.module;
        AppPreferences settings = settingsProvider.get();
        ProductExpertRegistry dataStore = dataStoreProvider.get();
        ReportListener syncEventSender = syncEventSenderProvider.get();
        MissionFilesManager manager = missionFilesManagerProvider.get();
        if (module == null) {
            throw null;
        }
        ProjectManager projectManager = new ProjectManager(settings, dataStore, syncEventSender, manager);
        // The back-reference is set after construction because each object needs the other, and
        // only one of them can be created first. It goes to whichever instance
        // missionFilesManagerProvider returned. If that provider hands out a shared instance,
        // every get() calls this setter on it again with a different ProjectManager.
        manager.setProjectutils(projectManager);
        Preconditions.checkNotNull(projectManager, "Cannot return null from a non-@Nullable @Provides method");
        return projectManager;
    }
}
