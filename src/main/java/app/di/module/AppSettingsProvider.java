/*
 * Builds an AppPreferences from the application's base context, the default SharedPreferences of
 * that same context and a ProductExpertRegistry taken from the injected provider. Each get()
 * creates a new instance, and the registry is fetched before the module null check.
 */
package app.di.module;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpertRegistry;
import dagger.internal.Preconditions;
import android.preference.PreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSettingsProvider implements Factory {
    public final ApplicationModule module;
    public final Provider<ProductExpertRegistry> dataStoreProvider;

    public AppSettingsProvider(ApplicationModule module, Provider<ProductExpertRegistry> dataStoreProvider) {
        this.module = module;
        this.dataStoreProvider = dataStoreProvider;
    }

    @Override
    public Object get() {
        ApplicationModule module = this.module;
        ProductExpertRegistry dataStore = dataStoreProvider.get();
        if (module == null) {
            throw null;
        }
        // The context and the preferences both come from getBaseContext(), so the preferences
        // belong to the same context that is passed alongside them.
        AppPreferences preferences = new AppPreferences(module.application.getBaseContext(),
                PreferenceManager.getDefaultSharedPreferences(module.application.getBaseContext()), dataStore);
        Preconditions.checkNotNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
        return preferences;
    }
}
