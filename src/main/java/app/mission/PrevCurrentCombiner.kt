package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.BiFunction

/**
 * Posts the previous event, and the current one too when it is completed. Passes the current one on.
 */
class PrevCurrentCombiner(private val owner: MissionMediaSync): BiFunction<Any,Any,Any> {

    /**
     * The current value is cast to a picture event, so any other event type in the stream throws
     * here; the previous one is posted when it is a picture event (the scan's seed is not).
     */
    override fun apply(t1: Any, t2: Any): Any {
        val current = t2 as DroneEvent.PictureEvent

        // The previous event is always posted, and a completed current one is posted right away as
        // well.
        (t1 as? DroneEvent.PictureEvent)?.let { owner.eventEmitter.post(it) }

        if(current is DroneEvent.PictureEvent.CaptureResult.Completed) {
            owner.eventEmitter.post(current)
        }

        // Returning current makes it the previous value for the next call.
        return current
    }
}
