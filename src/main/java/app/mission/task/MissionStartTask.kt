package app.mission.task

import app.drone.control.channel.Request
import app.drone.state.DroneEvent
import app.mission.ActivationResultHandler
import app.mission.ActiveFlightPlanFilter
import app.mission.ActiveFlightPlanPredicate
import app.mission.CompletionCheck
import app.mission.CompletionHandler
import app.mission.FinalWaypointLogger
import app.mission.FlightPlanCombiner
import app.mission.FlightPlanItemMapper
import app.mission.IncrementMapper
import app.mission.IndexOfMapper
import app.mission.LatestMissionItemMapper
import app.mission.ManualCopterStateLogger
import app.mission.MavlinkIndexLogger
import app.mission.MissionController
import app.mission.MissionErrorHandler
import app.mission.MissionPublisher
import app.mission.MissionStartMapper
import app.mission.MissionStartedHandler
import app.mission.NonNegativeFilter
import app.mission.ReturnHomeActivePredicate
import app.mission.RthStateLogger
import app.mission.ScheduledEventEmitter
import app.mission.TruePredicate
import app.mission.WaypointIndexValidator
import com.synetec.datastructs.MissionMode
import com.synetec.datastructs.mission.Mission
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.plusAssign
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Starts a waypoint mission on the autonomous controller; for any other mission mode
 * the free flight controller is notified instead.
 */
class MissionStartTask(private val missionDirectory: File?,
                       private val mission: Mission,
                       private val missionMode: MissionMode,
                       private val autonomousController: MissionController,
                       private val freeflightController: ScheduledEventEmitter)
    : Request() {

    override fun execute() {
        // Only the waypoint mode uses the autonomous controller; any other mode aborts through the
        // free flight controller.
        if (missionMode == MissionMode.WAYPOINT) {
            val controller = autonomousController
            // Clears subscriptions of a previous mission before the new mission and its directory
            // are set.
            controller.missionDisposables.clear()
            MissionController.logger.debug("startMission() for {}", missionDirectory)
            controller.mission = mission
            controller.missionLoader.load(missionDirectory)
            // Status subscriptions from an earlier start are dropped so each status is handled by
            // one chain only.
            controller.disposables.clear()

            // The one-second delay, on the controller's scheduler, skips flight statuses emitted
            // right at start.
            controller.disposables += controller.pilotingModule.flightStatus
                .delaySubscription(1, TimeUnit.SECONDS, controller.scheduler)
                .doOnNext(ManualCopterStateLogger)
                .filter(ReturnHomeActivePredicate)
                .subscribe(ActivationResultHandler(controller), ErrorLogger.FLIGHT_STATUS)

            // Negative mission indices are filtered out before publishing.
            controller.disposables += controller.pilotingModule.missionStatus
                .doOnNext(MavlinkIndexLogger)
                .filter(NonNegativeFilter)
                .subscribe(MissionPublisher(controller), ErrorLogger.MISSION_STATUS)

            // shared by the two chains below, connects once both have subscribed
            val sharedFlightPlanState = controller.pilotingModule.flightPlanState
                .publish()
                .autoConnect(2)

            // Starts from -1 so the first real index is compared against a value no item can have;
            // the index is incremented before it reaches the consumers.
            controller.disposables += sharedFlightPlanState
                .filter(ActiveFlightPlanFilter)
                .map(IndexOfMapper)
                .startWith(-1)
                .doOnNext(FinalWaypointLogger(sharedFlightPlanState))
                .distinctUntilChanged()
                .map(LatestMissionItemMapper(controller))
                .filter(WaypointIndexValidator)
                .map(IncrementMapper)
                .doOnNext(MissionIndexConsumer(1, controller))
                .subscribe(MissionIndexConsumer(0, controller), ErrorLogger.ITEM_INDEX)

            // Completion is reported only when the completion check yields true for the active
            // flight plan item.
            controller.disposables += sharedFlightPlanState
                .filter(ActiveFlightPlanPredicate)
                .map(FlightPlanItemMapper)
                .startWith(-1)
                .doOnNext(RthStateLogger)
                .distinctUntilChanged()
                .map(CompletionCheck(controller))
                .filter(TruePredicate)
                .subscribe(CompletionHandler(controller), ErrorLogger.COMPLETION)

            // Mission state is reset only after every status chain is wired, so the first statuses
            // see fresh state.
            controller.missionState.reset()

            // Takes the flight plan state at the moment of start, paired with the mission; with no
            // state yet, the chain may end in an error.
            val flightPlanReady = Observable.just(true)
                .withLatestFrom(controller.pilotingModule.flightPlanState, FlightPlanCombiner())
                .firstOrError()

            controller.missionDisposables += io.reactivex.rxkotlin.Singles.zip(flightPlanReady, Single.just(mission))
                .doOnSuccess(MissionStartMapper)
                .subscribeOn(controller.scheduler)
                .subscribe(MissionStartedHandler(controller), MissionErrorHandler(controller))
        } else {
            // Only waypoint missions can start here; other modes are reported as aborted.
            freeflightController.events.emit(DroneEvent.MissionEvent.MissionAbort.Aborted)
        }
    }
}
