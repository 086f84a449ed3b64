package app.flightplan.overlay;

import android.graphics.PointF;

/**
 * Represents the difference between the initial click and the center point.
 * When the center point is dragged around by the mouse, the final center point will be the
 * offset plus the drag vector measured from the anchor point. That way when the drag starts,
 * the drag distance is zero, and the center point starts where it was.
 */
public class DragOffset {
    public PointF anchor;
    public PointF offset;

    /**
     * For example, with anchor (10,10), offset (50,40) and drag point (15,12), the result is
     * (55,42). Both anchor and offset must be set before this is called.
     */
    public PointF translate(PointF dragPoint) {
        return new PointF(
                offset.x + (dragPoint.x - anchor.x),
                offset.y + (dragPoint.y - anchor.y));
    }
}
