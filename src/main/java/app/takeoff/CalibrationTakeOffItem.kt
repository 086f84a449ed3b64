/*
 * Produces a takeoff checklist entry that reports whether the drone's magnetometer is calibrated
 * and, when it is not, a link that opens calibration for that drone. stop() zips one magnetometer
 * result with the first connected drone. It then stores the resulting state and drone and calls
 * reportItem(). start() clears that subscription. buildItem() turns the stored state into a
 * TakeOffItem, and buildCalibrateUri() reads the stored drone, so the link can name a drone only
 * after the zip has succeeded.
 */
package app.takeoff

import android.content.Intent
import android.content.res.Resources
import app.takeoff.items.TakeOffItemStep
import app.flight.devices.ConnectedDevices
import app.device.monitor.DronePeripherals
import app.device.monitor.PeripheralSource
import app.device.monitor.SessionManager
import app.injection.platform.DroneNameResolver
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.peripheral.Magnetometer
import com.synetec.datastructs.takeoffItem.TakeOffItem
import com.synetec.datastructs.takeoffItem.TakeOffItemState
import com.synetec.pluginparrot2.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.Singles
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * Takeoff item for sensor calibration.
 */
class CalibrationTakeOffItem @Inject constructor() : TakeOffItemStep() {

    companion object {
        private val logger = LoggerFactory.getLogger(CalibrationTakeOffItem::class.java)
    }

    @Inject
    lateinit var resources: Resources

    @Inject
    lateinit var peripheralModule: DronePeripherals

    @Inject
    lateinit var connectionModule: SessionManager

    /**
     * Set only when the zip succeeds; until then buildCalibrateUri passes null to the name
     * resolver.
     */
    private var drone: Drone? = null
    /**
     * Starts unknown and is replaced only from the zip result, so buildItem shows the unknown text
     * until both sources have emitted.
     */
    private var state = TakeOffItemState.STATE_UNKNOWN
    /**
     * Collects each subscription made by stop(); start() clears it, which disposes every
     * subscription it holds.
     */
    private val disposables = CompositeDisposable()

    override fun stop() {
        // Wraps the magnetometer lookup in a Single so it can be zipped with the drone source; the
        // emitted magnetometer's calibration state decides the item state.
        val calibrationSource = Single.create(PeripheralSource(peripheralModule, Magnetometer::class))
            .doOnSuccess(MagnetometerLogger)

        // Drops connection updates without a drone, keeps the first drone and turns it into a
        // Single; if the stream completes before any drone, singleOrError errors and the zip goes
        // to CalibrationErrorLogger.
        val droneSource = connectionModule.connectedDevices
            .doOnNext(ConnectedDeviceLogger)
            .flatMap(DroneFromConnectionMapper)
            .take(1)
            .singleOrError()

        // The zip fires once, only after both Singles succeed; an error from either one leaves the
        // state unchanged and is only logged.
        disposables.add(
            Singles.zip(calibrationSource, droneSource)
                .subscribe({
                    state = if (it.first.calibrationState() == Magnetometer.MagnetometerCalibrationState.CALIBRATED) {
                        TakeOffItemState.STATE_SUCCEEDED
                    } else {
                        // Any calibration state other than CALIBRATED counts as not calibrated
                        TakeOffItemState.STATE_FAILED
                    }
                    // Stored before reportItem so that any later buildItem call can put this
                    // drone's name into the calibration link.
                    drone = it.second
                    reportItem()
                }, CalibrationErrorLogger)
        )
    }

    override fun start() {
        // Disposes every subscription added by stop() while keeping the container usable for the
        // next stop() call.
        disposables.clear()
    }

    /**
     * Every branch uses the same item id; succeeded and failed pass the calibration link as the
     * last argument, while unknown and any other state pass help text instead.
     */
    override fun buildItem(): TakeOffItem = when (state) {
        TakeOffItemState.STATE_UNKNOWN ->
            TakeOffItem(
                "parrot2-calibration",
                state,
                resources.getString(R.string.takeoff_item_magnetometer_calibration_is_unknown),
                resources.getString(R.string.takeoff_item_magnetometer_calibration_help)
            )
        TakeOffItemState.STATE_SUCCEEDED ->
            TakeOffItem(
                "parrot2-calibration",
                state,
                resources.getString(R.string.takeoff_item_magnetometer_calibration_is_ok),
                buildCalibrateUri()
            )
        // the state with ordinal 3 asks for a calibration as well
        TakeOffItemState.STATE_FAILED,
        TakeOffItemState.values()[3] ->
            TakeOffItem(
                "parrot2-calibration",
                state,
                resources.getString(R.string.takeoff_item_magnetometer_calibration_is_required),
                buildCalibrateUri()
            )
        else ->
            TakeOffItem(
                "parrot2-calibration",
                state,
                resources.getString(R.string.takeoff_item_magnetometer_calibration_is_unknown),
                resources.getString(R.string.takeoff_item_magnetometer_calibration_help)
            )
    }

    /**
     * Builds an intent with a custom action and the drone's friendly name as an extra, then
     * serializes it with URI_INTENT_SCHEME so it can be carried as a string inside the
     * TakeOffItem.
     */
    private fun buildCalibrateUri(): String {
        val calibrateIntent = Intent()
        calibrateIntent.action = "com.synetec.pluginparrot2.MAGNETOMETER_CALIBRATE"
        val deviceName = DroneNameResolver().getDroneName(drone, null)
        calibrateIntent.putExtra("drone_friendly_name", deviceName)
        return calibrateIntent.toUri(Intent.URI_INTENT_SCHEME)
    }

    private object ConnectedDeviceLogger : Consumer<ConnectedDevices> {
        override fun accept(t: ConnectedDevices) {
            logger.debug("connected device {}", t.drone)
        }
    }

    private object MagnetometerLogger : Consumer<Magnetometer> {
        override fun accept(t: Magnetometer) {
            logger.debug("magnetometer {}", t.calibrationState())
        }
    }

    /**
     * Handles an error from either zipped source, including the case where no drone arrives, and
     * logs the same debug message for both.
     */
    private object CalibrationErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            logger.debug("No magnetometer calibration object has been returned by the sdk")
        }
    }

    /**
     * Maps each connection update to zero or one drone, so updates without a drone emit nothing
     * and are skipped before take(1).
     */
    private object DroneFromConnectionMapper : Function<ConnectedDevices, Observable<Drone>> {
        override fun apply(t: ConnectedDevices): Observable<Drone> {
            return t.drone?.let { Observable.just(it) } ?: Observable.empty()
        }
    }
}
