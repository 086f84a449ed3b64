package app.mission

import io.reactivex.functions.Consumer

/**
 * Logs errors from requesting the USB authorization.
 */
object UsbAuthorizationErrorLogger : Consumer<Throwable> {
    /**
     * Errors are only logged at debug level; the connection flow simply stops.
     */
    override fun accept(t: Throwable) {
        DroneConnector.LOG.debug("Usb authorization cannot be asked {}",t)
    }
}
