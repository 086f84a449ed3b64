package app.di;

import android.content.res.Resources;

import b.a.a.a.w.t0.texture.LocationConverter;

import b0.r.c.Intrinsics;

import z.a.Factory;

public final class ResourcesProvider implements Factory {
    public final RxEventHolder module;

    public ResourcesProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        // Resources come from the application, so they follow the app-wide configuration rather
        // than an activity's.
        Resources resources = this.module.application.getResources();
        Intrinsics.b(resources, "application.resources");
        LocationConverter.checkNotNull(resources, "Cannot return null from a non-@Nullable @Provides method");
        return resources;
    }
}
