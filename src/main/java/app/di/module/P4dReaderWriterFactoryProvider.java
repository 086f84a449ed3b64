/*
 * Assembles a new P4dReaderWriterFactory from three injected collaborators: a
 * ProductExpertRegistry, a MissionFilesManager and a ProjectManager. All three providers are
 * resolved first, in that order, then the module is null-checked, then the factory is built.
 * Because the providers run before the check, their side effects happen even when the module is
 * null.
 */
package app.di.module;

import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpertRegistry;
import dagger.internal.Preconditions;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.p4d.P4dReaderWriterFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class P4dReaderWriterFactoryProvider implements Factory {
    public final ApplicationModule module;
    public final Provider<ProductExpertRegistry> dataStoreProvider;
    public final Provider<MissionFilesManager> missionFilesManagerProvider;
    public final Provider<ProjectManager> projectProvider;

    public P4dReaderWriterFactoryProvider(ApplicationModule module, Provider<ProductExpertRegistry> dataStoreProvider, Provider<MissionFilesManager> missionFilesManagerProvider, Provider<ProjectManager> projectProvider) {
        this.module = module;
        this.dataStoreProvider = dataStoreProvider;
        this.missionFilesManagerProvider = missionFilesManagerProvider;
        this.projectProvider = projectProvider;
    }

    @Override
    public Object get() {
        ApplicationModule module = this.module;
        ProductExpertRegistry dataStore = dataStoreProvider.get();
        MissionFilesManager manager = missionFilesManagerProvider.get();
        ProjectManager project = projectProvider.get();
        if (module == null) {
            throw null;
        }
        // Argument order is registry, files manager, project manager; the locals are named
        // differently from the fields, so keep this order matched to the constructor's parameters
        // when editing.
        P4dReaderWriterFactory factory = new P4dReaderWriterFactory(dataStore, manager, project);
        Preconditions.checkNotNull(factory, "Cannot return null from a non-@Nullable @Provides method");
        return factory;
    }
}
