/*
 * Builds a HomePointTakeOffItem2 by field injection, setting resources and pilotingModule from the
 * providers on each get() call.
 */
package app.takeoff;

import android.content.res.Resources;

import app.device.monitor.PilotingItfStore;

import javax.inject.Provider;

public final class ResourceSourceFactory implements dagger.internal.Factory {
    public final Provider<Resources> resourcesProvider;
    /**
     * This provider yields a PilotingItfStore, which is assigned to the item's pilotingModule
     * field.
     */
    public final Provider<PilotingItfStore> storageProvider;

    public ResourceSourceFactory(Provider<Resources> resourcesProvider, Provider<PilotingItfStore> storageProvider) {
        this.resourcesProvider = resourcesProvider;
        this.storageProvider = storageProvider;
    }

    @Override
    public Object get() {
        HomePointTakeOffItem2 item = new HomePointTakeOffItem2();
        item.resources = resourcesProvider.get();
        item.pilotingModule = storageProvider.get();
        return item;
    }
}
