package com.synetec.pix4dmapper.common.data;

import android.graphics.Matrix;

import app.drone.type.AppUtils;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Polygon;

/**
 * A rectangle given in meters around a geographic center and rotated by yaw.
 */
public class GeoRectangle {
    public final double mHeightInMeters;
    public double mWidthInMeters;
    public Location2D mCenter;
    public double mYaw;
    public Polygon mPolygon;
    /**
     * The matrix is static and shared by every instance, so getLatLongPolygon is not safe to call
     * from several threads at once.
     */
    public static Matrix sMatrix = new Matrix();

    public GeoRectangle(double heightInMeters, double widthInMeters, Location2D center, double yaw) {
        mHeightInMeters = heightInMeters;
        mWidthInMeters = widthInMeters;
        mCenter = center;
        mYaw = yaw;
    }

    public double getHeightInMeters() {
        return mHeightInMeters;
    }

    public double getWidthInMeters() {
        return mWidthInMeters;
    }

    public double getYaw() {
        return mYaw;
    }

    /**
     * The polygon is built once and cached. Changing the width, center or yaw after the first call
     * does not update it.
     */
    public Polygon getLatLongPolygon(GeometryFactory polygonBuilder) {
        if (mPolygon == null) {
            final float width =(float) (mWidthInMeters / 2);
            final float height =(float) (mHeightInMeters / 2);
            sMatrix.reset();
            // The rotation is negated because Matrix rotates clockwise in screen coordinates.
            sMatrix.postRotate((float) -getYaw());
            float[] points = {- width,height, width,height, width,-height, -width,-height};
            sMatrix.mapPoints(points);
            mPolygon = polygonBuilder.createPolygon(convertToLatLong(points));
        }
        return mPolygon;
    }

    /**
     * Converts the four corner offsets in meters around the center to longitude/latitude points,
     * using AppUtils.degreesPerMeter for the longitude offset.
     * @param points corner offsets as x,y pairs in meters
     * @return the corners, with the first one repeated at the end
     */
    private Coordinate[] convertToLatLong(float[] points) {
        Coordinate[] latLngAlts = new Coordinate[5]; // need 5 for closing path
        for (int i=0; i< latLngAlts.length-1; i++) {
            double lng = mCenter.getLongitude() + AppUtils.degreesPerMeter(mCenter.getLatitude(), points[i*2]);
            // 111229 meters are taken as one degree of latitude.
            double lat = mCenter.getLatitude() + points[i*2+1] / 111229.0;
            latLngAlts[i] = new Coordinate(lng,lat);
        }
        // close path itself
        latLngAlts[latLngAlts.length - 1] = latLngAlts[0];
        return latLngAlts;
    }
}
