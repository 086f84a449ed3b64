package app.mission.task

import app.drone.control.channel.Request2
import app.drone.state.DroneEvent
import app.mission.DistanceCalculator
import app.mission.EmptyRunAction
import app.mission.LandConsumer
import app.mission.LastLocationMapper
import app.mission.LocationTracker
import app.mission.ManualLandLogger
import app.mission.ManualPilotingActivePredicate
import app.mission.ReturnToHomeActivator
import app.mission.RthErrorLogger
import unnamed.LocationMapper
import io.reactivex.Observable
import io.reactivex.rxkotlin.plusAssign

/**
 * Activates return to home once the distance between the drone and home is known and completes
 * on the next flight status, or as soon as a matching drone lifecycle event arrives.
 */
class ReturnToHomeTask(private val returnToHomeController: LocationTracker)
    : Request2() {

    override fun execute2() {
        // Drops subscriptions left by an earlier run on this controller, so two return-to-home
        // chains never race each other.
        returnToHomeController.disposables.clear()

        val droneLocation = returnToHomeController.instrumentModule.gps
            .map(LastLocationMapper(returnToHomeController))
            .map(LocationMapper.PLAIN)

        val homeLocation = returnToHomeController.pilotingModule.homePosition
            .map(LocationMapper.DETAILED)

        // take(1) means return to home is activated once, on the first pair of known drone and
        // home locations; later location updates are ignored.
        val rthLocation = Observable.combineLatest(droneLocation, homeLocation, DistanceCalculator(returnToHomeController))
            .take(1)
            .flatMapCompletable(ReturnToHomeActivator(returnToHomeController))
            .andThen(returnToHomeController.pilotingModule.manualCopterPiloting)
            .filter(ManualPilotingActivePredicate)
            .doOnNext(LandConsumer)
            .firstOrError()

        // A matching lifecycle event ends the task even if return to home never activates.
        val removeFlightPlan = returnToHomeController.eventListener
            .eventsOfType(DroneEvent.DroneLifecycle::class)
            .filter(ManualLandLogger)
            .firstOrError()

        // whichever of the two finishes first ends the task
        returnToHomeController.disposables += rthLocation.ignoreElement()
            .ambWith(removeFlightPlan.ignoreElement())
            .subscribe(EmptyRunAction, RthErrorLogger)
    }
}
