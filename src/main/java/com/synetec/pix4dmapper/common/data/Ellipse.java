package com.synetec.pix4dmapper.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides functions to evaluate ellipses.
 */
public class Ellipse {

	public static final String TAG = "Ellipse";

    /**
     *
     * @param point The point that will populated with the final ellipse coordinates
     * @param m_width Semi-major axis of ellipse.
     * @param m_height Semi-minor axis of ellipse.
     * @param theta Theta of the circle we want to point at the ellipse.
     *
     * Note Update point parameter with new coordinates.
     * */
    public static void MakePointFor(Point2D point, double m_width, double m_height, double theta) {

        double radius = radiusFor(m_width, m_height, theta);
        point.x = radius * Math.cos(theta);
        point.y = radius * Math.sin(theta);
    }

    /**
     * Makes an ellipse point out of a(semi-major axis), b(semi-minor axis) and theta.
     * @param m_width Semi-major axis of ellipse.
     * @param m_height Semi-minor axis of ellipse.
     * @param theta Theta of the circle we want to point at the ellipse
     * @return A point o the ellipse
     */
    public static Point2D Point2DFor(double m_width, double m_height, double theta) {

        Point2D point = new Point2D();
        MakePointFor(point, m_width, m_height, theta);

        return point;
    }

    /**
     *
     * @param pointA first point
     * @param pointB second point
     * @return Get the absolute distance between two points
     */
    public static double PointDistance(Point2D pointA, Point2D pointB)
    {
        double pdx = pointA.x - pointB.x;
        double pdy = pointA.y - pointB.y;
        return Math.sqrt((pdx * pdx) + (pdy * pdy));
    }

    /**
     * Calculates and returns a list of thetas for use in MakePointFor. The spacing between the points
     * returned from MakePointFor using theta ends up being 'Sampling Interval' apart around the entire
     * ellipse circumference (but not exactly).
     * @param a ellipse semi-major axis, x axis
     * @param b ellipse semi-minor axis, y axis
     * @param samplingInterval interval between points
     * @return A list of thetas.
     */
    public static List<Double> calculateThetasForEllipseWithSamplingInterval(double a, double b, double samplingInterval) {

        final double twoPi      = Math.PI * 2;
        List<Double> thetaPoints = new ArrayList<Double>();

        //find out how many iterations we will need to get 'Sampling Interval' distance between points on the perimeter
        double circumferenceApproximation = estimatedCircumferenceRamanujan(a * 2, b * 2);
        // Example: a=2 and b=1 give a circumference of about 9.69, and with samplingInterval 1 the
        // step is about 0.0065 rad, roughly 970 samples per turn.
        double iterations = samplingInterval / circumferenceApproximation;
        double thetaStep = twoPi * iterations * 0.01;

        double previousTheta = 0;
        thetaPoints.add(previousTheta);

        Point2D alphaPoint = Point2DFor(a, b, previousTheta);
        Point2D betaPoint = new Point2D();

        // The base separation that a new point must reach before the curvature correction is
        // applied.
        double magic                = samplingInterval;
        double normalizedReduction  = 8;
        double lastBearing          = 0;

        for (double theta = 0; theta < twoPi; theta += thetaStep) {

            MakePointFor(betaPoint, a, b, theta);
            double distance     = PointDistance(betaPoint, alphaPoint);

            // Compute the bearing of the point, all relative to 0,0
            // Adjust the y to be between -1 and 1
            double y            = betaPoint.y / a;
            // Adjust the x to be between -1 and 1
            double x            = betaPoint.x / b;
            // The axes are scaled before atan2, so the bearing is measured on the normalised
            // ellipse and not in plain geometry.
            double bearing      = Math.toDegrees(Math.atan2(y, x));

            // Correct for curvature of the ellipse, the closer to 0 and 90
            // the smaller distance
            double bearingDelta = Math.abs(bearing - lastBearing);
            // A large jump in bearing shrinks the required gap exponentially. For example, a
            // 8-degree change gives a factor of e^-1, about 0.37.
            double reductionFactor = Math.exp(-bearingDelta / normalizedReduction);
            double correctedRequiredSeparation = magic * reductionFactor;

            // The negated test also skips NaN distances. If thetaStep is 0 or NaN the loop never
            // ends.
            if(!(distance >= correctedRequiredSeparation)) continue;

            alphaPoint.x        = betaPoint.x;
            alphaPoint.y        = betaPoint.y;

            // lastBearing is for the bearing relative to the origin
            lastBearing         = bearing;
            thetaPoints.add(theta);
        }

        return thetaPoints;
    }

    /**
     * Ramanujan's approximation of the ellipse circumference.
     *
     * @param a Semi-major axis
     * @param b Semi-minor axis
     * @return Circumference of the ellipse
     */
    public static double estimatedCircumferenceRamanujan(double a, double b)
    {
        // The callers pass full axis lengths, and they are halved back to semi-axes here.
        a = a / 2.0;
        b = b / 2.0;

        double ab_diff = (a - b);
        double ab_sum  = (a + b);
        // h is 3(a-b)²/(a+b)², in the range 0 to 3. For a circle it is 0 and the result reduces to
        // 2πr.
        double h = (ab_diff*ab_diff) / (ab_sum*ab_sum) * 3.0;

        double circ = Math.PI * (ab_sum) * (1 + h / (10.0 + Math.sqrt(4.0 - h)));
        return circ;
    }

    // Radius used by MakePointFor for the angle theta.
    public static double radiusFor(double a, double b, double theta){
        double x = a * Math.cos(theta);
        double y = b * Math.sin(theta);

        return (a * b) / Math.sqrt(x * x + y * y);
    }
}
