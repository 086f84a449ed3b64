package app.mission.flight;

import io.reactivex.functions.BiFunction;

import com.synetec.pix4dmapper.common.data.Location2D;

/** Adds a location to a bounding box and returns the box. */
public final class AddPointFunction implements BiFunction {
    public static final AddPointFunction INSTANCE = new AddPointFunction();

    private AddPointFunction() {}

    /**
     * The same box is changed in place and returned, so it can serve as a running accumulator.
     */
    @Override
    public final Object apply(Object boxObject, Object location) {
        BoundingBox2 box = (BoundingBox2) boxObject;
        box.includePoint((Location2D) location);
        return box;
    }
}
