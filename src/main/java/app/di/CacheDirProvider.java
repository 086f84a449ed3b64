/*
 * Supplies the cache directory of the Context obtained from the injected provider, refusing to
 * return null.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class CacheDirProvider implements Factory {
    public final RxEventHolder module;
    public final Provider<Context> contextProvider;

    public CacheDirProvider(RxEventHolder rxEventHolder, Provider<Context> provider) {
        this.module = rxEventHolder;
        this.contextProvider = provider;
    }

    @Override
    public Object get() {
        RxEventHolder rxEventHolder = this.module;
        // The context is fetched before the module null check, so the context provider still runs
        // even when the module turns out to be null.
        Context context = this.contextProvider.get();
        if (rxEventHolder == null) {
            throw null;
        }
        Intrinsics.checkParameterIsNotNull(context, "context");
        // A null context is stopped by the parameter check above; a null cacheDir fails the Kotlin
        // check before the Dagger one runs.
        File cacheDir = context.getCacheDir();
        Intrinsics.checkExpressionValueIsNotNull(cacheDir, "context.cacheDir");
        Preconditions.checkNotNull(cacheDir, "Cannot return null from a non-@Nullable @Provides method");
        return cacheDir;
    }
}
