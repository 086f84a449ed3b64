/*
 * Routes any stream error to the controller's notifyFailure, which logs it and posts a phase
 * event.
 */
package app.mission

import io.reactivex.functions.Consumer

internal class MissionErrorHandler(private val controller: MissionController) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        controller.notifyFailure(throwable)
    }
}
