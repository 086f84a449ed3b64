/*
 * Holds what GL overlays draw against: the map's projection and view size in pixels, read from the
 * MapView once at construction, so a moved or resized map needs a new instance.
 */
package app.geo.math;

import com.mapbox.mapboxsdk.views.MapView;
import com.mapbox.mapboxsdk.views.util.Projection;

/**
 * The map's state the GL overlays are drawn in: the map's projection and the size of its view,
 * taken again on each move of the map.
 */
public class MapViewport {

    public final Projection projection;
    public final int width;
    public final int height;

    public MapViewport(Projection projection, int width, int height) {
        this.projection = projection;
        this.width = width;
        this.height = height;
    }

    public MapViewport(MapView mapView) {
        this(mapView.getProjection(), mapView.getWidth(), mapView.getHeight());
    }
}
