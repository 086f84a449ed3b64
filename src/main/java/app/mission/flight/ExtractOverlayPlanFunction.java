package app.mission.flight;

import a0.b.j0.h;

import app.flightplan.overlay.PlanOverlay;

/** Maps a plan overlay to its plan. */
public final class ExtractOverlayPlanFunction implements h {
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
