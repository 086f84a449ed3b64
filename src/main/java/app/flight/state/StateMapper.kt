/*
 * RxJava function that turns a detailed FlyingStatus into its coarser FlyingStateType.
 */
package app.flight.state

import com.synetec.datastructs.states.FlyingStateType
import io.reactivex.functions.Function

object StateMapper: Function<FlyingStatus, FlyingStateType> {
    override fun apply(status: FlyingStatus): FlyingStateType = status.statusType
}
