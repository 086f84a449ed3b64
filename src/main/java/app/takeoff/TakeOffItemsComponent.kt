/*
 * Builds the take-off check sequence and obtains its twelve check steps through field injection
 * during construction. The init block hands this instance to ComponentRegistry.executorComponent,
 * which fills the lateinit fields. The getters then expose each step as a TakeOffItemStep.
 */
package app.takeoff

import app.galsavio.handlers.MessageDispatcher
import app.di.ComponentRegistry
import app.drone.control.ResponseSink
import app.takeoff.items.TakeOffItemStep
import app.takeoff.items.TakeOffSequence
import org.slf4j.LoggerFactory
import javax.inject.Inject

/**
 * Field injection of take off step sequence.
 */
class TakeOffItemsComponent(handler: ResponseSink?, logcat: MessageDispatcher?)
    : TakeOffSequence(handler, logcat) {

    companion object {
        private val logger = LoggerFactory.getLogger(TakeOffItemsComponent::class.java)
    }

    @Inject
    internal lateinit var droneItem: FirmwareTakeOffItem2
    @Inject
    internal lateinit var missionItem: FirmwareTakeOffItem
    @Inject
    internal lateinit var remoteItem: GpsTakeOffItem
    @Inject
    internal lateinit var homePointItem: HomePointTakeOffItem2
    @Inject
    internal lateinit var photoItem: SatellitesTakeOffItem
    @Inject
    internal lateinit var storageItem: StorageTakeOffItem
    @Inject
    internal lateinit var gpsItem: CameraTakeOffItem
    @Inject
    internal lateinit var sensorItem: MissionUploadTakeOffItem
    @Inject
    internal lateinit var batteryItem: BatteryTakeOffItem
    @Inject
    internal lateinit var lowLevelItem: HomePointTakeOffItem
    @Inject
    internal lateinit var wifiItem: CalibrationTakeOffItem
    @Inject
    internal lateinit var altitudeItem: MagnetometerAlarmTakeOffItem

    /**
     * Getters follow the injected types, not the field names. For example, getCameraTakeOffItem
     * returns gpsItem, a CameraTakeOffItem, and getDronePositionTakeOffItem returns remoteItem, a
     * GpsTakeOffItem.
     */
    fun getMissionUploadTakeOffItem(): TakeOffItemStep = sensorItem
    fun getCameraTakeOffItem(): TakeOffItemStep = gpsItem
    fun getSatellitesTakeOffItem(): TakeOffItemStep = photoItem
    fun getBatteryLevelTakeOffItem(): TakeOffItemStep = batteryItem
    fun getHomePositionTakeOffItem(): TakeOffItemStep = homePointItem
    fun getStorageTakeOffItem(): TakeOffItemStep = storageItem
    fun getDroneGridDistanceTakeOffItem(): TakeOffItemStep = lowLevelItem
    fun getMagnetometerCalibrationTakeOffItem(): TakeOffItemStep = wifiItem
    fun getMagnetometerAlarmTakeOffItem(): TakeOffItemStep = altitudeItem
    fun getDroneFirmwareTakeOffItem(): TakeOffItemStep = droneItem
    fun getControllerFirmwareTakeOffItem(): TakeOffItemStep = missionItem
    fun getDronePositionTakeOffItem(): TakeOffItemStep = remoteItem


    /**
     * Runs after the TakeOffSequence constructor, so nothing in that constructor can use these
     * fields. If executorComponent is null, the safe call skips execute and the fields stay
     * uninitialized, so any getter throws UninitializedPropertyAccessException when called.
     */
    init {

        val takeOffSequenceInjector = ComponentRegistry
            .executorComponent

        takeOffSequenceInjector?.execute(this)
    }

}
