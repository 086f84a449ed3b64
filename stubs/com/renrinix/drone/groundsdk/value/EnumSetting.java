// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.value;

import java.util.EnumSet;

/** An enum setting of a device; values outside getAvailableValues() are ignored. */
public class EnumSetting<E extends Enum<E>> {
    private final EnumSet<E> available;
    private final Runnable onChange;
    private volatile E value;

    public EnumSetting(EnumSet<E> available, E value, Runnable onChange) {
        this.available = available;
        this.value = value;
        this.onChange = onChange;
    }

    public E getValue() {
        return value;
    }

    public void setValue(E newValue) {
        if (newValue == null || newValue == value || !available.contains(newValue)) return;
        value = newValue;
        if (onChange != null) onChange.run();
    }

    public EnumSet<E> getAvailableValues() {
        return EnumSet.copyOf(available);
    }

    public boolean isUpdating() {
        return false;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
