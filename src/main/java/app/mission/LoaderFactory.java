/*
 * Produces a FirmwareChecker for injection from a SystemInfoSource and a FirmwareVersionParser.
 * Both are fetched from their providers on each get() call.
 */
package app.mission;

import app.injection.platform.FirmwareVersionParser;

import javax.inject.Provider;

public final class LoaderFactory implements dagger.internal.Factory {
    public final Provider<app.device.monitor.SystemInfoSource> systemInfoSourceProvider;
    public final Provider<FirmwareVersionParser> firmwareVersionParserProvider;

    public LoaderFactory(Provider<app.device.monitor.SystemInfoSource> systemInfoSourceProvider, Provider<FirmwareVersionParser> firmwareVersionParserProvider) {
        this.systemInfoSourceProvider = systemInfoSourceProvider;
        this.firmwareVersionParserProvider = firmwareVersionParserProvider;
    }

    @Override
    public Object get() {
        // Returns a new checker every time. FirmwareChecker is also the type ConfigFactory and
        // ConfigHolderFactory hand to their take-off items.
        return new FirmwareChecker(systemInfoSourceProvider.get(), firmwareVersionParserProvider.get());
    }
}
