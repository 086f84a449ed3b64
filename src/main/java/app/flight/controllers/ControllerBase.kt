/*
 * Keeps a controller's subscriptions in one CompositeDisposable, and dispose clears it rather than
 * disposing it, so subscriptions added by a later start still work.
 */
package app.flight.controllers

import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the drone controllers: their subscriptions live in [disposables]; [start] subscribes,
 * [dispose] drops the subscriptions (the controller can be started again).
 */
abstract class ControllerBase {

    val disposables = CompositeDisposable()

    open fun start() {}

    open fun dispose() = disposables.clear()
}
