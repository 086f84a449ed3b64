/*
 * Starts forwarding in init, so building the manager subscribes at once: each vendor logging event
 * goes to EventForwarder, and each error goes to VendorLoggingErrorLogger.
 */
package app.mission

import app.device.monitor.SessionState
import app.device.monitor.VideoSessionManager
import app.events.api.EventPoster
import app.flight.controllers.ControllerBase
import io.reactivex.internal.functions.Functions
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Inject

/** Forwards the vendor logging module's events to the event emitter,
 * and clears the user account data on request.
 */
internal class UserAccountPrivacyManager @Inject constructor(
    internal val userAccountModule: SessionState,
    private val vendorLoggingModule: VideoSessionManager,
    val eventEmitter: EventPoster
) : ControllerBase() {

    init {
        LOGGER.debug("Subscribing to VendorLoggingModule's events.")
        disposables.clear()
        // Completion does nothing and the on-subscribe callback is empty. An error is logged and
        // ends forwarding, and nothing resubscribes.
        disposables.add(
                vendorLoggingModule.events
                        .subscribe(
                                EventForwarder(this),
                                VendorLoggingErrorLogger,
                                Functions.EMPTY_ACTION,
                                Functions.emptyConsumer()
                        )
        )
    }

    /**
     * Delegates to the session state's clear and leaves the event subscription running.
     */
    fun clearAccountData() {
        userAccountModule.clear()
    }

    companion object {
        /**
         * Shared with VendorLoggingErrorLogger, which logs under this class's name.
         */
        internal val LOGGER: Logger = LoggerFactory.getLogger(UserAccountPrivacyManager::class.java)
    }
}
