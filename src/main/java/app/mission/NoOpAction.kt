/*
 * Action that does nothing, for Rx calls that require a completion handler.
 */
package app.mission

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {}
}
