package app.mission.task

import app.drone.control.channel.Request2
import app.drone.state.DroneEvent
import app.mission.ActiveFlightPlanFilter
import app.mission.CompletionCheck
import app.mission.CompletionHandler
import app.mission.FlightPlanActivator
import app.mission.FlightPlanCombiner
import app.mission.IncrementMapper
import app.mission.IndexMapper
import app.mission.LatestMissionItemMapper
import app.mission.ManualControlAbortHandler
import app.mission.ManualCopterStateLogger
import app.mission.ManualPilotingActivePredicate
import app.mission.MissionController
import app.mission.MissionErrorHandler
import app.mission.MissionPublisher
import app.mission.ReturnHomeActivePredicate
import app.mission.RthAbortHandler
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
import unnamed.ErrorLogger
import unnamed.MissionIndexConsumer

/**
 * Starts a waypoint mission on the autonomous controller; for any other mission mode
 * the free flight controller is notified instead.
 */
internal class MissionStartTask(private val missionDirectory: File?,
                                private val mission: Mission?,
                                private val missionMode: MissionMode,
                                private val autonomousController: MissionController,
                                private val freeflightController: ScheduledEventEmitter)
    : Request2() {

    override fun execute2() {
        // Only the waypoint mode uses the autonomous controller; any other mode aborts through the
        // free flight controller.
        if (missionMode == MissionMode.WAYPOINT) {
            val controller = autonomousController
            // Clears subscriptions of a previous mission before the new mission and its directory
            // are set.
            controller.missionDisposables.clear()
            MissionController.logger.debug("startMission() for {}", missionDirectory)
            controller.mission = mission
            // The generated flight plans are kept in the mission directory.
            controller.mavlinkFlightPlanTransformer.saveFlightPlans(missionDirectory)
            // Status subscriptions from an earlier start are dropped so each status is handled by
            // one chain only.
            controller.disposables.clear()

            // The one-second delay, on the controller's scheduler, skips the manual piloting
            // states of the drone at start (manual piloting is active until the plan activates).
            controller.disposables += controller.pilotingModule.manualCopterPiloting
                .delaySubscription(1, TimeUnit.SECONDS, controller.scheduler)
                .doOnNext(ManualCopterStateLogger)
                .filter(ManualPilotingActivePredicate)
                .subscribe(ManualControlAbortHandler(controller), ErrorLogger.MANUAL_PILOTING_LOGGER)

            // A return home ends the mission.
            controller.disposables += controller.pilotingModule.returnToHomePiloting
                .doOnNext(RthStateLogger)
                .filter(ReturnHomeActivePredicate)
                .subscribe(RthAbortHandler(controller), ErrorLogger.RTH_PILOTING_LOGGER)

            // shared by the two chains below, connects once both have subscribed
            val sharedFlightPlanState = controller.pilotingModule.flightPlanPiloting
                .publish()
                .autoConnect(2)

            // Starts from -1 so the first real index is compared against a value no item can have;
            // the waypoint index is incremented (to the count of waypoints reached) before it
            // reaches the consumers.
            controller.disposables += sharedFlightPlanState
                .filter(ActiveFlightPlanFilter)
                .map(LatestMissionItemMapper)
                .startWith(-1)
                .distinctUntilChanged()
                .map(IndexMapper(controller.mavlinkFlightPlanTransformer))
                .filter(WaypointIndexValidator)
                .map(IncrementMapper)
                .distinctUntilChanged()
                .doOnNext(MissionIndexConsumer<Any>(1, controller))
                .subscribe(MissionIndexConsumer<Any>(0, controller), ErrorLogger.WAYPOINT_REACHED_LOGGER)

            // Completion is reported only when the completion check yields true for the active
            // flight plan item.
            controller.disposables += sharedFlightPlanState
                .filter(ActiveFlightPlanFilter)
                .map(LatestMissionItemMapper)
                .startWith(-1)
                .distinctUntilChanged()
                .map(CompletionCheck(controller))
                .filter(TruePredicate)
                .subscribe(CompletionHandler(controller), ErrorLogger.WAYPOINT_REACHED_LOGGER_ALT)

            // Mission state is reset only after every status chain is wired, so the first statuses
            // see fresh state.
            controller.stateSubject.accept(0)

            // Takes the flight plan state at the moment of start, paired with the mission; with no
            // state yet (or no mission generated), the chain ends in an error.
            val flightPlanReady = Observable.just(true)
                .withLatestFrom(controller.pilotingModule.flightPlanPiloting, FlightPlanCombiner())
                .firstOrError()

            controller.missionDisposables += io.reactivex.rxkotlin.Singles.zip(flightPlanReady, Single.fromCallable<Mission> { mission })
                .doOnSuccess(FlightPlanActivator)
                .subscribeOn(controller.scheduler)
                .subscribe(MissionPublisher(controller), MissionErrorHandler(controller))
        } else {
            // Only waypoint missions can start here; other modes are reported as aborted.
            freeflightController.eventEmitter.post(DroneEvent.MissionEvent.MissionAbort.Aborted)
        }
    }
}
