package app.mission

import app.device.monitor.PilotingItfStore
import app.events.api.EventPoster
import app.flight.controllers.ControllerBase
import javax.inject.Inject

/**
 * The event emitter is public so forwarders such as LocationPositionForwarder can post through it.
 */
internal class PilotingEventPublisher @Inject constructor(
    private val pilotingModule: PilotingItfStore ,
    val eventEmitter: EventPoster
) : ControllerBase()
