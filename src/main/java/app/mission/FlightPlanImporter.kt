/*
 * Maps each plan file to the upload Single from the coordinator's uploader controller.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.synetec.datastructs.mission.Mission
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import java.io.File

/**
 * Uploads a generated flight plan file to the drone; the mission becomes the planner's mission,
 * which the upload events carry.
 */
internal class FlightPlanImporter(private val coordinator: FlightPlanUploadCoordinator,
                                  private val mission: Mission) : Function<File, SingleSource<FlightPlanPilotingItf>> {
    override fun apply(file: File): SingleSource<FlightPlanPilotingItf> {
        // Set before the upload starts so events raised during it carry this mission; the
        // controller keeps it after the call.
        coordinator.uploaderController.mission = mission
        return coordinator.uploaderController.upload(file)
    }
}
