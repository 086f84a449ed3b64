/*
 * An Action that does nothing, for callbacks that need no work.
 */
package app.mission

import io.reactivex.functions.Action

internal object EmptyRunAction : Action {
    override fun run() {
        // No-op
    }
}
