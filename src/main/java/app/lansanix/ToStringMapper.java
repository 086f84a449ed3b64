package app.lansanix;

import a0.b.j0.h;

import f0.a.a.c.d.c;

/**
 * Maps an entry to its value, cast to {@code String}.
 */
public final class ToStringMapper implements h {

    public static final ToStringMapper INSTANCE = new ToStringMapper();

    private ToStringMapper() {
        // Prevent external instantiation.
    }

    @Override
    public final Object apply(Object entry) {
        // Throws ClassCastException if the entry or its value has another type.
        return (String) ((f0.a.a.c.d.a) (c) entry).c;
    }
}
