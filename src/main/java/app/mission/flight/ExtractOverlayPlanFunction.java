package app.mission.flight;

import io.reactivex.functions.Function;

import app.flightplan.overlay.PlanOverlay;

/** Maps a plan overlay to its plan. */
public final class ExtractOverlayPlanFunction implements Function {
    public static final ExtractOverlayPlanFunction INSTANCE = new ExtractOverlayPlanFunction();

    private ExtractOverlayPlanFunction() {}

    /**
     * The input must be a PlanOverlay, otherwise the cast throws.
     */
    @Override
    public final Object apply(Object overlay) {
        return ((PlanOverlay) overlay).plan;
    }
}
