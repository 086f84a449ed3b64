package app.mission

import io.reactivex.functions.Consumer

/**
 * Logs errors from forwarding the flying state.
 */
object FlyingStateErrorLogger : Consumer<Throwable> {
    /**
     * This logs at error level through the flying-state controller's logger and never rethrows.
     */
    override fun accept(t: Throwable) {
        FlyingStateTriggers.LOG.error("Error forwarding flying state", t)
    }
}
