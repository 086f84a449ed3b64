/*
 * Dagger factory for P4dReaderWriterFactory. It keeps one provider for each constructor
 * dependency, and on each get it pulls a value from every provider and builds a new instance.
 * create only wraps the three providers and resolves none of them.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import app.flight.expert.ProductExpertRegistry;
import app.drone.type.ProjectManager;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class P4dReaderWriterFactory_Factory implements Factory<P4dReaderWriterFactory> {
    public final Provider<ProductExpertRegistry> productExpertDirectoryProvider;
    public final Provider<MissionFilesManager> missionFilesManagerProvider;
    public final Provider<ProjectManager> projectUtilsProvider;

    public P4dReaderWriterFactory_Factory(Provider<ProductExpertRegistry> productExpertDirectoryProvider,
            Provider<MissionFilesManager> missionFilesManagerProvider,
            Provider<ProjectManager> projectUtilsProvider) {
        this.productExpertDirectoryProvider = productExpertDirectoryProvider;
        this.missionFilesManagerProvider = missionFilesManagerProvider;
        this.projectUtilsProvider = projectUtilsProvider;
    }

    @Override public P4dReaderWriterFactory get() {
        // Argument order must match the constructor: registry, mission files manager, project
        // manager. Providers are read only here, so each get call may receive different dependency
        // instances, depending on how the providers supply them.
        return new P4dReaderWriterFactory(productExpertDirectoryProvider.get(), missionFilesManagerProvider.get(), projectUtilsProvider.get());
    }

    public static Factory<P4dReaderWriterFactory> create(Provider<ProductExpertRegistry> productExpertDirectoryProvider, Provider<MissionFilesManager> missionFilesManagerProvider, Provider<ProjectManager> projectUtilsProvider) {
        return new P4dReaderWriterFactory_Factory(productExpertDirectoryProvider, missionFilesManagerProvider, projectUtilsProvider);
    }
}
