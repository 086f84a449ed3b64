/*
 * Builds an attitude stream from the parent's attitude indicator and compass, and posts each
 * combined value as an event while it passes through.
 */
package app.mission

import app.mission.TelemetryController
import com.synetec.datastructs.Attitude
import io.reactivex.Observable

internal class AttitudeSourceSupplier(val parent: TelemetryController) : () -> Observable<Attitude> {

    /**
     * combineLatest emits nothing until both instrument streams have emitted at least once.
     */
    override fun invoke(): Observable<Attitude> =
            Observable.combineLatest(
                    parent.instruments.attitudeIndicator,
                    parent.instruments.compass,
                    AttitudeCombiner()
            ).doOnNext(AttitudeConsumer(this))
}
