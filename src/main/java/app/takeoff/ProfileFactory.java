/*
 * Builds a MissionUploadTakeOffItem by field injection, setting its event and resources fields
 * from the providers.
 */
package app.takeoff;

import android.content.res.Resources;

import javax.inject.Provider;

public final class ProfileFactory implements dagger.internal.Factory {
    public final Provider<app.events.api.EventSource> eventSourceProvider;
    public final Provider<Resources> resourcesProvider;

    public ProfileFactory(Provider<app.events.api.EventSource> eventSourceProvider, Provider<Resources> resourcesProvider) {
        this.eventSourceProvider = eventSourceProvider;
        this.resourcesProvider = resourcesProvider;
    }

    @Override
    public Object get() {
        MissionUploadTakeOffItem item = new MissionUploadTakeOffItem();
        // The event field receives an EventSource. A new item with freshly read values is returned
        // on every call.
        item.event = eventSourceProvider.get();
        item.resources = resourcesProvider.get();
        return item;
    }
}
