package app.mission

import io.reactivex.Observable
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.functions.Functions
import java.util.concurrent.TimeUnit

/**
 *  Every 5 seconds, requests authorization from the source. The timer
 *  subscription is kept on the source.
 */
internal class DelayedSourceSubscriber(private val source: AuthorizationRequester) : SingleOnSubscribe<Boolean> {

    /**
     * Swallows timer errors so a failed tick never reaches the default RxJava error handler.
     */
    object NoOpErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // no-op
        }
    }

    object NoOpAction : Action {

        override fun run() {
            // no-op
        }
    }

    @Throws(Exception::class)
    override fun subscribe(emitter: SingleEmitter<Boolean>) {
        // Each tick fires a fresh authorization request; the timer handle is stored on the source
        // so a success can stop it.
        source.timerDisposable = Observable.interval(5L, TimeUnit.SECONDS)
                .subscribe(
                        { registerAuthorizationObserver(emitter) },
                        NoOpErrorConsumer,
                        NoOpAction,
                        Functions.emptyConsumer()
                )
        // Disposing the wait (a new connect, or the plugin going down) stops the timer too.
        emitter.setDisposable(source.timerDisposable!!)
    }

    /**
     * Disposes the timer on the first successful authorization, so later ticks stop issuing
     * requests.
     */
    private fun DelayedSourceSubscriber.registerAuthorizationObserver(emitter: SingleEmitter<Boolean>) {
        source.requestAuthorization()
                .doOnSuccess {
                    source.timerDisposable?.dispose() }
                .subscribe(
                        { source.isAuthorized = true; if (it) emitter.onSuccess(it) },
                        AuthorizationErrorLogger)
    }
}
