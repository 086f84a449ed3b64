/*
 * Defines the closed set of drone events as a sealed class tree. The events are grouped by
 * concern: missions, lifecycle, connection, telemetry, pictures, storage, flying state, commands,
 * calibration, readiness and logging. Each leaf is either a singleton object for events without a
 * payload or a data class holding the event's values. Because every level is sealed, consumers can
 * match on any branch with an exhaustive when, and a new leaf must then be handled unless an else
 * branch exists. Several leaf names repeat across branches, so reference them through their
 * enclosing class.
 */
package app.drone.state

import app.events.api.Event
import app.flight.Axis
import com.synetec.datastructs.Attitude
import com.synetec.datastructs.Battery
import com.synetec.datastructs.ConnectedDrone
import com.synetec.datastructs.DroneStorage
import com.synetec.datastructs.Position
import com.synetec.datastructs.Satellites
import com.synetec.datastructs.Velocity
import com.synetec.datastructs.drone.VendorLoggingStatus
import com.synetec.datastructs.mission.Mission
import com.synetec.datastructs.states.FlyingStateType
import com.synetec.libplugins.protocol.message.response.MissionPicturesListMessage
import java.io.File

/**
 * Implements Event, so any leaf can be passed wherever the event API expects an Event.
 */
sealed class DroneEvent: Event {

    sealed class MissionEvent : DroneEvent() {

        /**
         * Phase is nested in and extends this class, so an exhaustive match on MissionExecution
         * must also cover Idle, Ready and Busy.
         */
        sealed class MissionExecution : MissionEvent() {
            data class Started(val mission: Mission) : MissionExecution()

            object Stopped : MissionExecution()

            object Completed : MissionExecution()

            object Cancelled : MissionExecution()

            data class ItemExecuted(val mission: Mission, val itemCount: Int) : MissionExecution() {
                /**
                 * Prints as MissionItemExecuted with the label missionItemCount, not the class and
                 * property names.
                 */
                override fun toString() =
                    "MissionItemExecuted(mission=$mission, missionItemCount=$itemCount)"
            }

            sealed class Phase : MissionExecution() {
                object Idle : Phase()

                object Ready : Phase()

                object Busy : Phase()
            }
        }

        /**
         * Kept apart from MissionExecution, so a match on MissionExecution alone never sees
         * Aborted.
         */
        sealed class MissionAbort : MissionEvent() {
            object Aborted : MissionAbort()
        }
    }

    /**
     * Disconnected here is a different object from ConnectionEvent.Disconnected.
     */
    sealed class DroneLifecycle : DroneEvent() {
        object Armed : DroneLifecycle()

        object Disarmed : DroneLifecycle()

        object Linked : DroneLifecycle()

        object Connecting : DroneLifecycle()

        object Disconnecting : DroneLifecycle()

        object Disconnected : DroneLifecycle()

        object Grounded : DroneLifecycle()

        object Hovering : DroneLifecycle()
    }

    /**
     * The base declares mission as an open nullable property that each subclass overrides, so code
     * holding any MissionUpload can read mission without matching the subclass; it may be null at
     * every stage.
     */
    sealed class MissionUpload(open val mission: Mission?) : DroneEvent() {
        data class Uploading(override val mission: Mission?) : MissionUpload(mission) {
            override fun toString() = "Uploading(mission=$mission)"
        }

        data class Uploaded(override val mission: Mission?) : MissionUpload(mission) {
            override fun toString() = "Uploaded(mission=$mission)"
        }

        /**
         * Prints as Failed rather than UploadFailed.
         */
        data class UploadFailed(override val mission: Mission?) : MissionUpload(mission) {
            override fun toString() = "Failed(mission=$mission)"
        }

    }

    sealed class ConnectionEvent : DroneEvent() {
        /**
         * Both selected ids are nullable, while connectedDrone is always present.
         */
        data class Connected(
            val connectedDrone: ConnectedDrone,
            val selectedDroneId: String?,
            val selectedCameraId: String?
        ) : ConnectionEvent()

        /**
         * Lost and Disconnected are separate objects, so matches must handle each.
         */
        object Lost : ConnectionEvent()

        object Discovered : ConnectionEvent()

        /** The session was closed on request (DISCONNECT, or the plugin going down). */
        object Disconnected : ConnectionEvent()
    }

    /**
     * Each telemetry value has its own class, so one event carries one kind of reading, not a
     * combined snapshot.
     */
    sealed class DroneUpdate : DroneEvent() {
        data class SatelliteUpdate(val satellites: Satellites) : DroneUpdate()

        data class PositionUpdate(val position: Position) : DroneUpdate()

        data class AttitudeUpdate(val attitude: Attitude) : DroneUpdate()

        data class VelocityUpdate(val velocity: Velocity) : DroneUpdate()

        data class BatteryDroneUpdate(val battery: Battery) : DroneUpdate()

        /**
         * Holds a Battery just like BatteryDroneUpdate, so the two are told apart only by class.
         */
        data class BatteryControllerUpdate(val rcBattery: Battery) : DroneUpdate()
    }

    sealed class PictureEvent : DroneEvent() {
        /**
         * position is nullable, so a picture can be reported without one; uuid and timestamp are
         * always set.
         */
        data class PictureTaken(
            val uuid: String,
            val timestamp: Long,
            val position: Position?
        ) : PictureEvent()

        data class PicturesList(val pictureList: List<MissionPicturesListMessage.PictureDescriptor>) : PictureEvent() {
            override fun toString() = "PicturesList(pictureList=$pictureList)"
        }

        /**
         * Distinct from CalibrationEvent.CaptureResult, and its Completed differs from
         * MissionExecution.Completed.
         */
        sealed class CaptureResult : PictureEvent() {

            data class CaptureProgress(
                val pictureFile: File,
                val currentMediaCount: Int,
                val totalMediaCount: Int
            ) : CaptureResult() {
                /**
                 * Prints as Progress; the two counts are stored exactly as given.
                 */
                override fun toString() =
                    "Progress(pictureFile=$pictureFile, currentMediaCount=$currentMediaCount, totalMediaCount=$totalMediaCount)"
            }

            object Completed : CaptureResult()

            object Skipped : CaptureResult()

            data class CaptureFailed(val e: Throwable) : CaptureResult() {
                /**
                 * Prints as Error; equality compares the wrapped Throwable, which for exceptions
                 * not overriding equals is by identity.
                 */
                override fun toString() = "Error(e=$e)"
            }
        }

    }

    sealed class DroneStorageEvent : DroneEvent() {
        data class SizeUpdate(val droneStorage: DroneStorage) : DroneStorageEvent()
    }

    sealed class FlyingStateEvent : DroneEvent() {
        data class FlyingStateTypeChange(val flyingStateType: FlyingStateType) : FlyingStateEvent()
    }

    /**
     * Acknowledged here is a different object from CalibrationEvent.CaptureResult.Acknowledged.
     */
    sealed class DroneCommand : DroneEvent() {
        sealed class CommandResult : DroneCommand() {
            object Acknowledged : CommandResult()
        }
    }

    sealed class CalibrationEvent : DroneEvent() {
        /**
         * calibrating is a var in the primary constructor, so it can be reassigned after creation
         * and takes part in equals and hashCode.
         */
        data class CalibrationProgress(
            var calibrating: Axis,
            val calibratedAxis: List<Axis>
        ): CalibrationEvent() {
            /**
             * Prints as InProgress.
             */
            override fun toString() = "InProgress(calibrating=$calibrating, " +
                "calibratedAxis=$calibratedAxis)"
        }

        object CalibrationFailed : CalibrationEvent()

        object CalibrationSuccess : CalibrationEvent()

        object CalibrationIdle : CalibrationEvent()

        /** Results of a camera (gimbal) setup. */
        sealed class CaptureResult : CalibrationEvent() {
            /** The gimbal did not reach the position it was set to. */
            object Acknowledged : CaptureResult()
        }
    }

    /**
     * StatusEvent.Ready differs from MissionExecution.Phase.Ready.
     */
    sealed class StatusEvent : DroneEvent() {
        object Ready : StatusEvent()

        object NotReady : StatusEvent()
    }

    sealed class LoggingEvent : DroneEvent() {
        data class LoggingStatusUpdated(
            val loggingStatus: VendorLoggingStatus
        ) : LoggingEvent() {
            /**
             * Prints as StatusUpdated rather than LoggingStatusUpdated.
             */
            override fun toString() = "StatusUpdated(loggingStatus=$loggingStatus)"
        }
    }
}
