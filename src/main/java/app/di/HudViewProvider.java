/*
 * Creates a UsbAccessoryMonitor from the Context that the injected provider returns. get only
 * forwards to the static method, which does the construction and can also be called on its own.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import app.plugin.UsbAccessoryMonitor;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HudViewProvider implements Factory<UsbAccessoryMonitor> {

    public final Provider<Context> context;

    public HudViewProvider(Provider<Context> context) {
        this.context = context;
    }

    @Override public UsbAccessoryMonitor get() {
        // Each call builds a new monitor, and this factory keeps no instance between calls.
        return provideBluetoothMonitor(context.get());
    }

    public static UsbAccessoryMonitor provideBluetoothMonitor(Context context) {
        UsbAccessoryMonitor usbAccessoryMonitor = new UsbAccessoryMonitor(context);
        Preconditions.checkNotNull(usbAccessoryMonitor, "Cannot return null from a non-@Nullable @Provides method");
        return usbAccessoryMonitor;
    }
}
