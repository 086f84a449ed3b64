package app.mission.flight;

import io.reactivex.functions.Function;

import app.mission.doublegrid.MissionPlanner;

/** Maps a mission planner to its generator. */
public final class ExtractGeneratorFunction implements Function {
    public static final ExtractGeneratorFunction INSTANCE = new ExtractGeneratorFunction();

    private ExtractGeneratorFunction() {}

    /**
     * The input must be a MissionPlanner, otherwise the cast throws.
     */
    @Override
    public final Object apply(Object planner) {
        return ((MissionPlanner) planner).generator;
    }
}
