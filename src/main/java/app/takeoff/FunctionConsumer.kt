package app.takeoff

import io.reactivex.functions.Consumer

/**
 * Wraps a Kotlin function as an Rx [Consumer].
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {

    /**
     * Each value is forwarded straight to the wrapped function, so any exception it throws reaches
     * Rx as an onError.
     */
    override fun accept(t: T) = function(t)
}
