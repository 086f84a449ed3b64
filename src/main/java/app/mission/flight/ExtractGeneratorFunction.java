package app.mission.flight;

import a0.b.j0.h;

import app.mission.doublegrid.MissionPlanner;

/** Maps a mission planner to its generator. */
public final class ExtractGeneratorFunction implements h {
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
