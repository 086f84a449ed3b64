/*
 * Returns the static PictureIdentifierProvider.INSTANCE, so each get() call yields that same
 * shared object; the module is only null-checked.
 */
package app.di;

import dagger.internal.Preconditions;
import app.missions.pictures.PictureIdentifierProvider;

import dagger.internal.Factory;

public final class TimeProvider implements Factory {
    public final RxEventHolder module;

    public TimeProvider(RxEventHolder rxEventHolder) {
        this.module = rxEventHolder;
    }

    @Override
    public Object get() {
        if (this.module == null) {
            // A missing module makes throw null raise NullPointerException here, even though the
            // returned value does not depend on it.
            throw null;
        }
        PictureIdentifierProvider pictureIdentifierProvider = PictureIdentifierProvider.INSTANCE;
        Preconditions.checkNotNull(pictureIdentifierProvider, "Cannot return null from a non-@Nullable @Provides method");
        return pictureIdentifierProvider;
    }
}
