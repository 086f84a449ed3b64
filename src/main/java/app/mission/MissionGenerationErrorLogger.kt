package app.mission

import io.reactivex.functions.Consumer

internal object MissionGenerationErrorLogger: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        // The throwable is not logged, only the warning text.
        FlightPlanUploadCoordinator.LOGGER.warn("Failed to generate mission")
    }
}
