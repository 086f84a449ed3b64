/*
 * Returns a freshly constructed ProductExpertRegistry on each get(), after checking only that the
 * module reference is non-null.
 */
package app.di.module;

import app.flight.expert.ProductExpertRegistry;
import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class NoOpAnalyticsChannel implements Factory {
    public final ApplicationModule module;

    public NoOpAnalyticsChannel(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        if (module == null) {
            throw null;
        }
        // No dependencies are injected; the registry uses its no-argument constructor.
        ProductExpertRegistry dataStore = new ProductExpertRegistry();
        Preconditions.checkNotNull(dataStore, "Cannot return null from a non-@Nullable @Provides method");
        return dataStore;
    }
}
