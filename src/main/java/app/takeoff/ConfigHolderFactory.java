/*
 * Builds a FirmwareTakeOffItem2 the same way: it constructs the item without arguments and then
 * assigns firmwareController and resources from the providers on each get() call.
 */
package app.takeoff;

import android.content.res.Resources;

import javax.inject.Provider;

public final class ConfigHolderFactory implements dagger.internal.Factory {
    public final Provider<app.mission.FirmwareChecker> firmwareCheckerProvider;
    public final Provider<Resources> resourcesProvider;

    public ConfigHolderFactory(Provider<app.mission.FirmwareChecker> firmwareCheckerProvider, Provider<Resources> resourcesProvider) {
        this.firmwareCheckerProvider = firmwareCheckerProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public Object get() {
        // Both fields are set before the return, so a caller always gets an item holding a checker
        // and resources.
        FirmwareTakeOffItem2 item = new FirmwareTakeOffItem2();
        item.firmwareController = firmwareCheckerProvider.get();
        item.resources = resourcesProvider.get();
        return item;
    }
}
