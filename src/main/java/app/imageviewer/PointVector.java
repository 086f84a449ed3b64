package app.imageviewer;

import android.graphics.PointF;

public class PointVector extends PointF {

    public void normalize() {
        // A zero vector gives length 0 and so NaN components.
        final float l = (float) Math.sqrt(x * x + y * y);
        x = x / l;
        y = y / l;
    }

    /**
     * Normalizes both vectors in place and compares their directions.
     *
     * @return Angle from a to b in degrees
     */
    public static float angleBetween(PointVector a, PointVector b) {
        a.normalize();
        b.normalize();
        double angleA = Math.atan2(a.y, a.x);
        double angleB = Math.atan2(b.y, b.x);
        // Converts radians to degrees; the result lies in (-360, 360) and is not wrapped, e.g.
        // 170° to -170° gives -340.
        float angleDiff = (float) ((angleB - angleA) * 57.29577951308232);
        return angleDiff;
    }

}
