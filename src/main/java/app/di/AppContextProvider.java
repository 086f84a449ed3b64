/*
 * Supplies the application Context read through the module's application field, failing rather
 * than returning null.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import dagger.internal.Factory;

public final class AppContextProvider implements Factory {
    public final RxEventHolder module;

    public AppContextProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        // A null module makes this field access throw NullPointerException; a null context is
        // rejected by the Kotlin check before the Dagger check is reached.
        Context applicationContext = this.module.application.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "application.applicationContext");
        Preconditions.checkNotNull(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
        return applicationContext;
    }
}
