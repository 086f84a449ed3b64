package app.di.module;

import b.a.a.a.w.t0.texture.LocationConverter;
import android.content.res.Resources;

import dagger.internal.Factory;

public final class ResourcesProvider implements Factory {
    public final ApplicationModule module;

    public ResourcesProvider(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public Object get() {
        // There is no null check on module here, so a null module throws NullPointerException at
        // this dereference.
        Resources resources = module.application.getResources();
        LocationConverter.checkNotNull(resources, "Cannot return null from a non-@Nullable @Provides method");
        return resources;
    }
}
