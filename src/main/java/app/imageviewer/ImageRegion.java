/*
 * A named geographic rectangle whose bounds go to GeoRectangle in east, south, location, north
 * order, with its center point built from location's latitude and longitude.
 */
package app.imageviewer;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.synetec.pix4dmapper.common.data.GeoRectangle;
import com.synetec.pix4dmapper.common.data.Location2D;

public class ImageRegion extends GeoRectangle {
    public String name;
    public LatLng center;

    public ImageRegion(String file, Location2D location, double north, double south, double east, int width, int height) {
        super(east, south, location, north);
        this.name = file;
        this.center = new LatLng(location.getLatitude(), location.getLongitude());
    }
}
