/*
 * Builds the drone battery stream from the owner's instruments on each call, mapped to Battery and
 * reposted as drone update events.
 */
package app.mission

import com.synetec.datastructs.Battery
import io.reactivex.Observable

class BatterySupplier(val owner: TelemetryController) : () -> Observable<Battery> {

    override fun invoke(): Observable<Battery> {
        return owner.instruments.batteryDrone.map(BatteryMapper)
                .doOnNext(BatteryEventPublisher(this))
    }
}
