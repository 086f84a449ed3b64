/*
 * Wraps a UsbAccessoryMonitor provider so that each get() yields a new AuthorizationRequester, the
 * type that ControllerFactory requests through plannerProvider.
 */
package app.mission;

import javax.inject.Provider;

public final class NotifierFactory implements dagger.internal.Factory {
    public final Provider<app.plugin.UsbAccessoryMonitor> usbAccessoryMonitorProvider;

    public NotifierFactory(Provider<app.plugin.UsbAccessoryMonitor> usbAccessoryMonitorProvider) {
        this.usbAccessoryMonitorProvider = usbAccessoryMonitorProvider;
    }

    @Override
    public Object get() {
        return new AuthorizationRequester(usbAccessoryMonitorProvider.get());
    }
}
