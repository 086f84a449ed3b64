/*
 * Starts or disposes every controller in list order, and the vararg constructor builds the same
 * group without injection, for example FlightControllers(a, b).
 */
package app.flight.controllers

import javax.inject.Inject

/**
 * The drone controllers the plugin service starts together when it starts, and disposes together.
 */
class FlightControllers @Inject constructor(private val controllers: List<ControllerBase>) {

    constructor(vararg controllers: ControllerBase) : this(controllers.toList())

    fun start() = controllers.forEach { it.start() }

    fun dispose() = controllers.forEach { it.dispose() }
}
