/*
 * Each call builds a new stream from the battery controller, mapped by BatteryInfoMapper, and
 * hands every item to BatteryLevelPublisher as well.
 */
package app.mission

import com.synetec.datastructs.Battery
import io.reactivex.Observable

/**
 * The remote control's battery level, posted on each change.
 */
class BatteryStreamSupplier(val telemetryController: TelemetryController) : () -> Observable<Battery> {
    override fun invoke(): Observable<Battery> =
        telemetryController.instruments.batteryController.map(BatteryInfoMapper)
            .doOnNext(BatteryLevelPublisher(this))
}
