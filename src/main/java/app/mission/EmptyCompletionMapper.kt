/*
 * Maps any firmware comparison to an empty Maybe, so a flatMapMaybe using it emits nothing and
 * only completes.
 */
package app.mission

import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.functions.Function

internal object EmptyCompletionMapper : Function<FirmwareChecker.FirmwareComparison, MaybeSource<Any>> {

    override fun apply(it: FirmwareChecker.FirmwareComparison): MaybeSource<Any> {
        return Maybe.empty()
    }
}
