/*
 * Carries events from posters to subscribers through one shared relay: post pushes an event in,
 * and eventsOfType returns a stream of only the events of one class.
 */
package app.drone.state

import app.events.api.Event
import app.events.api.EventPoster
import app.events.api.EventSource
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.internal.functions.Functions
import javax.inject.Inject
import kotlin.reflect.KClass

class EventBus @Inject constructor(): EventSource, EventPoster {
    private val eventRelay = PublishRelay.create<Event>()

    override fun post(event: Event) {
        eventRelay.accept(event)
    }

    /**
     * Instances of subclasses also pass the filter. LATEST keeps only the newest undelivered event
     * for a slow subscriber.
     */
    override fun <T : Event> eventsOfType(eventClass: KClass<T>): Flowable<T> =
            eventRelay
                    .toFlowable (BackpressureStrategy.LATEST)
                    .filter(Functions.isInstanceOf(eventClass.java))
                    .cast(eventClass.java)
}
