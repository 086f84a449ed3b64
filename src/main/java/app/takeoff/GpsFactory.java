/*
 * Builds a GpsTakeOffItem by field injection, setting its resources and gpsSource fields from the
 * providers.
 */
package app.takeoff;

import android.content.res.Resources;

import com.renrinix.drone.groundsdk.device.instrument.Gps;

import javax.inject.Provider;

public final class GpsFactory implements dagger.internal.Factory {
    public final Provider<Resources> resourcesProvider;
    public final Provider<io.reactivex.Observable<Gps>> gpsProvider;

    public GpsFactory(Provider<Resources> resourcesProvider, Provider<io.reactivex.Observable<Gps>> gpsProvider) {
        this.resourcesProvider = resourcesProvider;
        this.gpsProvider = gpsProvider;
    }

    @Override
    public Object get() {
        GpsTakeOffItem item = new GpsTakeOffItem();
        item.resources = resourcesProvider.get();
        // The provider yields an Observable<Gps>, so the item gets the whole stream rather than a
        // single Gps value.
        item.gpsSource = gpsProvider.get();
        return item;
    }
}
