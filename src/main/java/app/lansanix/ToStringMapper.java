package app.lansanix;

import io.reactivex.functions.Function;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Maps an entry to its value, cast to {@code String}.
 */
public final class ToStringMapper implements Function {

    public static final ToStringMapper INSTANCE = new ToStringMapper();

    private ToStringMapper() {
        // Prevent external instantiation.
    }

    @Override
    public final Object apply(Object entry) {
        // Throws ClassCastException if the entry or its value has another type.
        return (String) ((org.apache.commons.lang3.tuple.ImmutablePair) (Pair) entry).right;
    }
}
