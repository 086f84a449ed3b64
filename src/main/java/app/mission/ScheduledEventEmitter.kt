/*
 * Injectable holder exposing the event poster; the main-thread scheduler is accepted by the
 * constructor but kept in no property.
 */
package app.mission

import app.events.api.EventPoster
import io.reactivex.Scheduler
import javax.inject.Inject
import javax.inject.Named

internal class ScheduledEventEmitter @Inject constructor(
                                            val eventEmitter: EventPoster,
                                            @Named("android_main") scheduler: Scheduler
)
