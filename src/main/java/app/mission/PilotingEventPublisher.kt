/*
 * On start, subscribes to the piloting store's home-position stream and posts each location as a
 * HomePosition event via LocationPositionForwarder.
 */
package app.mission

import app.device.monitor.PilotingItfStore
import app.events.api.EventPoster
import app.flight.controllers.ControllerBase
import javax.inject.Inject

internal class PilotingEventPublisher @Inject constructor(
    private val pilotingModule: PilotingItfStore ,
    val eventEmitter: EventPoster
) : ControllerBase() {

    /** Posts the drone's home position each time the drone reports one. */
    override fun start() {
        dispose()
        // A stream error is logged and ends this subscription; nothing here resubscribes, so home
        // positions stop until start runs again.
        disposables.add(pilotingModule.homePosition.subscribe(LocationPositionForwarder(this),
            { e -> LOG.error("home position stream failed", e) }))
    }

    companion object {
        private val LOG = org.slf4j.LoggerFactory.getLogger(PilotingEventPublisher::class.java)
    }
}
