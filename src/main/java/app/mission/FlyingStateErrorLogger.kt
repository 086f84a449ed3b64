package app.mission

import io.reactivex.functions.Consumer

/**
 * Logs errors from forwarding the flying state.
 */
object FlyingStateErrorLogger : Consumer<Throwable> {
    /**
     * This logs at error level through the forwarder's logger and never rethrows.
     */
    override fun accept(t: Throwable) {
        FlyingStateForwarder.LOG.error("Error forwarding flying state", t)
    }
}
