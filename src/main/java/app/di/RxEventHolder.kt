package app.di

import android.app.Application
import app.events.RxEvent

/**
 * RxEvent holder
 */
internal class RxEventHolder(private val application: Application) {
	/**
	 * The event is built on first read and reused after that.
	 */
	val rxEvent by lazy(RxEventLoader)

	object RxEventLoader : () -> RxEvent {
		override fun invoke(): RxEvent {
			return RxEvent()
		}
	}
}
