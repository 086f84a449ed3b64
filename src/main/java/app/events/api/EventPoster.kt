/*
 * Write side of the event bus: hands over one event for delivery.
 */
package app.events.api

interface EventPoster {

    fun post(event: Event)
}
