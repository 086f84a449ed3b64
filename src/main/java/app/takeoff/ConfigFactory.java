/*
 * Builds a FirmwareTakeOffItem by field injection. The item is created with its no-argument
 * constructor, and then its firmwareController and resources fields are set from the two
 * providers.
 */
package app.takeoff;

import android.content.res.Resources;

import javax.inject.Provider;

public final class ConfigFactory implements dagger.internal.Factory {
    public final Provider<app.mission.FirmwareChecker> firmwareCheckerProvider;
    public final Provider<Resources> resourcesProvider;

    public ConfigFactory(Provider<app.mission.FirmwareChecker> firmwareCheckerProvider, Provider<Resources> resourcesProvider) {
        this.firmwareCheckerProvider = firmwareCheckerProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public Object get() {
        // The item is fully wired only after both assignments below. It is returned last, so
        // callers never receive it half filled.
        FirmwareTakeOffItem item = new FirmwareTakeOffItem();
        item.firmwareController = firmwareCheckerProvider.get();
        item.resources = resourcesProvider.get();
        return item;
    }
}
