package app.mission

import app.drone.state.DroneEvent
import io.reactivex.functions.BiFunction

/**
 * Posts the previous event, and the current one too when it is completed. Passes the current one on.
 */
class PrevCurrentCombiner(private val owner: MediaController): BiFunction<Any,Any,Any> {

    /**
     * Both values are cast to picture events, so any other event type in the stream throws here.
     */
    override fun apply(t1: Any, t2: Any): Any {
        val previous = t1 as DroneEvent.PictureEvent
        val current = t2 as DroneEvent.PictureEvent

        // The previous event is always posted, and a completed current one is posted right away as
        // well.
        owner.eventEmitter.post(previous)

        if(current is DroneEvent.PictureEvent.CaptureResult.Completed) {
            owner.eventEmitter.post(current)
        }

        // Returning current makes it the previous value for the next call.
        return current
    }
}
