/*
 * Supplies the Resources of the module's application, rejecting null.
 */
package app.di;

import android.content.res.Resources;

import dagger.internal.Preconditions;

import kotlin.jvm.internal.Intrinsics;

import dagger.internal.Factory;

public final class ResourcesProvider implements Factory {
    public final RxEventHolder module;

    public ResourcesProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        // A null module makes this field access throw NullPointerException; a null Resources is
        // rejected by the Kotlin check before the Dagger check runs.
        Resources resources = this.module.application.getResources();
        Intrinsics.checkExpressionValueIsNotNull(resources, "application.resources");
        Preconditions.checkNotNull(resources, "Cannot return null from a non-@Nullable @Provides method");
        return resources;
    }
}
