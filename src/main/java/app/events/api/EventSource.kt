/*
 * Read side of the event bus: a stream of the events of one type.
 */
package app.events.api

import io.reactivex.Flowable
import kotlin.reflect.KClass

interface EventSource {

    fun <T : Event> eventsOfType(clazz: KClass<T>): Flowable<T>
}
