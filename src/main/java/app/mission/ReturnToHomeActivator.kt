/*
 * Given a value, returns a Completable that activates return-to-home once if the value exceeds
 * LocationTracker.retryIntervalSeconds; otherwise it completes at once.
 */
package app.mission

import io.reactivex.Completable
import io.reactivex.functions.Function

internal class ReturnToHomeActivator(private val owner: LocationTracker) : Function<Double, Completable> {

    override fun apply(t: Double): Completable {
        // Above the threshold, we set RTH action.
        return if (t > LocationTracker.retryIntervalSeconds) {
            // Reasons are deduplicated, logged and mapped to results; the Completable completes on
            // the first result passing ReturnHomeResultFilter, and fails with
            // NoSuchElementException if the stream ends without one. A value equal to the
            // threshold takes the complete branch.
            owner.pilotingModule.returnToHomePiloting
                    .activateReturnToHomeOnce()
                    .map(ReturnHomeReasonMapper)
                    .distinctUntilChanged()
                    .doOnNext(ReturnHomeReasonConsumer)
                    .map(ReturnHomeReasonResultMapper)
                    .doFinally(ReturnHomeFinallyAction)
                    .filter(ReturnHomeResultFilter)
                    .doOnNext(ReasonFinishedLogger)
                    .firstOrError()
                    .ignoreElement()
        } else Completable.complete()
    }
}
