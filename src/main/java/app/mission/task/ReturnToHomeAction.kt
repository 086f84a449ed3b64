/*
 * Request that deactivates the autonomous mission and cancels earlier tracker subscriptions. It
 * then deactivates return-to-home if it is active, and after that runs the take-off action on
 * manual piloting.
 */
package app.mission.task

import app.drone.control.channel.Request2
import app.mission.LocationTracker
import app.mission.MissionController
import app.mission.NoOpAction
import app.mission.ReturnHomeActivePredicate
import app.mission.ReturnHomeCancelErrorLogger
import app.mission.ReturnHomeDeactivator
import app.mission.TakeOffAction

internal class ReturnToHomeAction(
        private val returnToHomeController: LocationTracker,
        private val autonomousController: MissionController
) : Request2() {

    override fun execute2() {
        autonomousController.deactivate()

        returnToHomeController.disposables.clear()

        // If the first state is not active, the filter empties the stream and the resulting error
        // completes quietly, so take-off still runs.
        val deactivated = returnToHomeController.pilotingModule.returnToHomePiloting
                .take(1)
                .filter(ReturnHomeActivePredicate)
                .doOnNext(ReturnHomeDeactivator)
                .firstOrError()
                .ignoreElement()
                .onErrorComplete()

        val takeOffNotif = returnToHomeController.pilotingModule.manualCopterPiloting
                .take(1)
                .doOnNext(TakeOffAction)
                .firstOrError()
                .ignoreElement()
                .onErrorComplete()

        // concatWith starts take-off only after deactivated completes. Storing the disposable lets
        // the next execution clear it.
        returnToHomeController.disposables.add(deactivated.concatWith(takeOffNotif).subscribe(
                NoOpAction,
                ReturnHomeCancelErrorLogger))
    }
}
