/*
 * Returns the Android Resources of the application held by the module.
 */
package app.di.module;

import dagger.internal.Preconditions;
import android.content.res.Resources;

import dagger.internal.Factory;

public final class ResourcesProvider implements Factory {
    public final ApplicationModule module;

    public ResourcesProvider(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // There is no explicit module check here; a null module fails at this field dereference
        // instead.
        Resources resources = module.application.getResources();
        Preconditions.checkNotNull(resources, "Cannot return null from a non-@Nullable @Provides method");
        return resources;
    }
}
