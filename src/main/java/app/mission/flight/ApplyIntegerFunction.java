package app.mission.flight;

import io.reactivex.functions.BiFunction;


/** Passes an index with the map presenter to the waypoint fragment and returns the index. */
public final class ApplyIntegerFunction implements BiFunction<MapPresenter, Integer, Integer> {
    public static final ApplyIntegerFunction INSTANCE = new ApplyIntegerFunction();

    private ApplyIntegerFunction() {}

    /**
     * The first argument must be a MapPresenter and the second an Integer; the same index is
     * passed on unchanged.
     */
    @Override
    public final Integer apply(MapPresenter map, Integer selection) {
        WaypointMissionFragment.passThroughIndex(map, selection);
        return selection;
    }
}
