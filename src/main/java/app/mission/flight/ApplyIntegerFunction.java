package app.mission.flight;

import io.reactivex.functions.BiFunction;


/** Passes an index with the map presenter to the waypoint fragment and returns the index. */
public final class ApplyIntegerFunction implements BiFunction {
    public static final ApplyIntegerFunction INSTANCE = new ApplyIntegerFunction();

    private ApplyIntegerFunction() {}

    /**
     * The first argument must be a MapPresenter and the second an Integer; the same index is
     * passed on unchanged.
     */
    @Override
    public final Object apply(Object mapObject, Object selectionObject) {
        MapPresenter map = (MapPresenter) mapObject;
        Integer selection = (Integer) selectionObject;
        WaypointMissionFragment.passThroughIndex(map, selection);
        return selection;
    }
}
