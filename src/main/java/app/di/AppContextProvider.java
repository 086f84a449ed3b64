package app.di;

import android.content.Context;

import b.a.a.a.w.t0.texture.LocationConverter;

import b0.r.c.Intrinsics;

import z.a.Factory;

public final class AppContextProvider implements Factory {
    public final RxEventHolder module;

    public AppContextProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        // Uses the application context, not the Application itself, so holders do not keep an
        // activity-scoped context.
        Context applicationContext = this.module.application.getApplicationContext();
        Intrinsics.b(applicationContext, "application.applicationContext");
        LocationConverter.checkNotNull(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
        return applicationContext;
    }
}
