package app.device.monitor

import app.flight.devices.ConnectedDevices
import app.injection.platform.GroundSdkHolder
import com.renrinix.drone.groundsdk.facility.AutoConnection
import io.reactivex.Observable
import javax.inject.Inject
import org.slf4j.LoggerFactory

class SessionManager @Inject constructor(groundSdkSessionManager: GroundSdkHolder) {
    val logger = LoggerFactory.getLogger(SessionManager::class.java)

    private val sessionManager: GroundSdkHolder = groundSdkSessionManager

    val connectedDevicesRelay: com.jakewharton.rxrelay2.ReplayRelay<ConnectedDevices> = com.jakewharton.rxrelay2.ReplayRelay.createWithSize(1)
    val connectedDevices: Observable<ConnectedDevices> by lazy {
        connectedDevicesRelay
    }

    var autoConnection: AutoConnection? = null

    /**
     * Starts the sdk's auto-connection; its observer publishes every change of the connected
     * devices.
     */
    fun start() {
        autoConnection = sessionManager.getSdk().getFacility(AutoConnection::class.java, AutoConnectionObserver(this)).get()
        autoConnection?.start()
    }

    /**
     * Stops auto connection before closing the sdk, then pushes None into sdkSubject so
     * listeners learn the sdk is gone.
     */
    fun closeSession() {
        autoConnection?.stop()
        autoConnection = null
        // Locking on the holder keeps close, nulling and notification together, so no other thread
        // holding the same lock sees a closed but still set sdk.
        synchronized(sessionManager) {
            GroundSdkHolder.LOG.debug("groundSDK close session")
            sessionManager.sdk?.close()
            sessionManager.sdk = null
            sessionManager.sdkSubject.accept(com.gojuno.koptional.None)
        }
    }

    /**
     * A connection with neither drone nor remote control is dropped, so subscribers keep the last
     * non-empty pair.
     */
    fun publishConnection(connection: AutoConnection) {
        // don't send empty updates
        if (connection.remoteControl != null || connection.drone != null) {
            connectedDevicesRelay.accept(ConnectedDevices(connection.remoteControl, connection.drone))
        }
    }
}
