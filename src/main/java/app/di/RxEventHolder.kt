/*
 * Holds the application and an EventBus that is created on the first read of rxEvent and then
 * reused.
 */
package app.di

import android.app.Application
import app.drone.state.EventBus

/**
 * RxEvent holder
 */
internal class RxEventHolder(@JvmField val application: Application) {
	@JvmField
	val rxEventLazy: Lazy<EventBus> = lazy(RxEventLoader)
	val rxEvent by rxEventLazy

	object RxEventLoader : () -> EventBus {
		override fun invoke(): EventBus {
			return EventBus()
		}
	}
}
