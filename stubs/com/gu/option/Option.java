/*
 * Stand-in for the Guardian's option library (com.gu:option), class com.gu.option.Option: no
 * registry reachable from this build serves it (`mvn dependency:get -Dartifact=com.gu:option:1.3`
 * reports it missing), and the folder chooser (net.rdrei.android.dirchooser 3.2, used by the
 * settings' DirectoryPreference) keeps its listener in one.
 *
 * Holds only what the chooser calls: none(), some(value), option(value) (none for null), get() and
 * foreach(UnitFunction).
 */
package com.gu.option;

import java.util.NoSuchElementException;

public final class Option<T> {
    private static final Option<?> NONE = new Option<>(null);

    private final T value;

    private Option(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(value);
    }

    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    /** The value; none has none to give. */
    public T get() {
        if (value == null) {
            throw new NoSuchElementException("none.get()");
        }
        return value;
    }

    /** Runs the function on the value, if there is one. */
    public void foreach(UnitFunction<T> function) {
        if (value != null) {
            function.apply(value);
        }
    }
}
