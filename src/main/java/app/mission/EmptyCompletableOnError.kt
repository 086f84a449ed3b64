/*
 * Error-resume function that swallows any Throwable and ends the stream with an empty Observable
 * that emits no items.
 */
package app.mission

import io.reactivex.functions.Function

internal object EmptyCompletableOnError : Function<Throwable, io.reactivex.ObservableSource<Any>> {

    override fun apply(it: Throwable): io.reactivex.ObservableSource<Any> {
        return io.reactivex.Observable.empty<Any>()
    }
}
