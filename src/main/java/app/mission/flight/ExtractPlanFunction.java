package app.mission.flight;

import io.reactivex.functions.Function;

import app.mission.presenter.PlanEvent;

/** Maps a plan event to its plan. */
public final class ExtractPlanFunction implements Function {
    public static final ExtractPlanFunction INSTANCE = new ExtractPlanFunction();

    private ExtractPlanFunction() {}

    /**
     * The input must be a PlanEvent, otherwise the cast throws.
     */
    @Override
    public final Object apply(Object evt) {
        return ((PlanEvent) evt).plan;
    }
}
