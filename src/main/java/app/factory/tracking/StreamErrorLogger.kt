/*
 * Logs any throwable from an Rx subscription through the video stream controller's logger.
 */
package app.factory.tracking

import io.reactivex.functions.Consumer

/**
 * Stream error logger
 */
internal object StreamErrorLogger : Consumer<Throwable> {
	override fun accept(throwable: Throwable) {
		VideoStreamController.logger.error("Error in rx sub", throwable)
	}
}
