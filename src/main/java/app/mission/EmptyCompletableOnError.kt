package app.mission

import io.reactivex.functions.Function

/**
 * Every error maps to the same fixed value, so no error travels downstream.
 */
private object EmptyCompletableOnError : Function<Throwable, Any> {

    override fun apply(it: Throwable?): Any {
        return io.reactivex.Observable.empty<Any>()
    }
}
