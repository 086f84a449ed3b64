/*
 * Creates a new MissionFilesManager from the AppPreferences and ProductExpertRegistry supplied by
 * the two providers. Both providers are queried in that order before the module null check, and
 * the module itself contributes nothing to the result.
 */
package app.di.module;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpertRegistry;
import dagger.internal.Preconditions;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MissionFilesManagerProvider implements Factory {
    public final ApplicationModule module;
    public final Provider<AppPreferences> settingsProvider;
    public final Provider<ProductExpertRegistry> dataStoreProvider;

    public MissionFilesManagerProvider(ApplicationModule module, Provider<AppPreferences> settingsProvider, Provider<ProductExpertRegistry> dataStoreProvider) {
        this.module = module;
        this.settingsProvider = settingsProvider;
        this.dataStoreProvider = dataStoreProvider;
    }

    @Override
    public Object get() {
        ApplicationModule module = this.module;
        AppPreferences settings = settingsProvider.get();
        ProductExpertRegistry dataStore = dataStoreProvider.get();
        if (module == null) {
            throw null;
        }
        // Each call yields a separate manager; whether dependents share one depends on how the
        // component scopes this factory, not on this code.
        MissionFilesManager manager = new MissionFilesManager(settings, dataStore);
        Preconditions.checkNotNull(manager, "Cannot return null from a non-@Nullable @Provides method");
        return manager;
    }
}
