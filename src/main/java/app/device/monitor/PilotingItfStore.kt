/*
 * Publishes the return-home, flight-plan and manual-copter piloting interfaces of the connected
 * devices as Observables, plus a home location stream derived from return-home. Each interface has
 * a replay relay of size one. The relay is fed only once its getter is first read, through a lazy
 * binding that subscribes a PilotingItfProviderConsumer to the connected-device stream.
 * Subscribers therefore get the latest interface at once and then each update.
 */
package app.device.monitor

import android.location.Location
import app.device.connect.ConnectedDeviceManager
import app.device.connect.PilotingItfProviderConsumer
import app.flight.devices.ConnectedDevices
import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ManualCopterPilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.PilotingItf
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import javax.inject.Inject

/**
 * Covers the unchecked casts of relays and classes in bindRelay and of the mapped home position
 * stream.
 */
@Suppress("UNCHECKED_CAST")
class PilotingItfStore @Inject
constructor(connectedDevices: io.reactivex.Observable<ConnectedDevices>) :
    ConnectedDeviceManager(connectedDevices) {


    private val homePointRelay: com.jakewharton.rxrelay2.ReplayRelay<ReturnHomePilotingItf> = com.jakewharton.rxrelay2.ReplayRelay.createWithSize(1)
    private val flightPlanPilotingRelay: com.jakewharton.rxrelay2.ReplayRelay<FlightPlanPilotingItf> = com.jakewharton.rxrelay2.ReplayRelay.createWithSize(1)
    private val manualPilotingRelay: com.jakewharton.rxrelay2.ReplayRelay<ManualCopterPilotingItf> = com.jakewharton.rxrelay2.ReplayRelay.createWithSize(1)

    
    // Lazy, so each relay is bound at most once however often its getter is read.
    private val returnToHomeLazy = lazy {
        bindRelay(homePointRelay, ReturnHomePilotingItf::class.java)
        homePointRelay
    }


    
    // Built on returnToHomePiloting, so reading homePosition also binds the return-home relay.
    // Updates without a home location are dropped rather than sent on as null.
    private val homePositionLazy = lazy {
        returnToHomePiloting
            .filter(HasHomeLocationFilter)
            .map(HomeLocationMapper) as io.reactivex.Observable<Location>
    }

    
    private val flightPlanPilotingLazy = lazy {
        bindRelay(flightPlanPilotingRelay, FlightPlanPilotingItf::class.java)
        flightPlanPilotingRelay
    }


    
    private val manualCopterPilotingLazy = lazy {
        bindRelay(manualPilotingRelay, ManualCopterPilotingItf::class.java)
        manualPilotingRelay
    }

    companion object {


        // Forwards the given piloting interface of the connected devices into the relay.
        private fun PilotingItfStore.bindRelay(
            relay: com.jakewharton.rxrelay2.Relay<*>,
            clazz: Class<out PilotingItf>
        ) {
            // The subscription joins disposables, so it lives until the store's disposables are
            // disposed. The interface comes from the drone's thread and from the first caller's,
            // so the relay is fed serialized (a replay relay takes one feeder at a time).
            disposables.add(
                connectedDevices.subscribe(
                    PilotingItfProviderConsumer(clazz as Class<PilotingItf>, (relay as com.jakewharton.rxrelay2.Relay<PilotingItf>).toSerialized())
                )
            )
        }
    }

    // Reading any of these getters binds its relay on first use.
    val flightPlanPiloting: io.reactivex.Observable<FlightPlanPilotingItf> get() = flightPlanPilotingLazy.value


    val homePosition: io.reactivex.Observable<Location> get() = homePositionLazy.value

    val manualCopterPiloting: io.reactivex.Observable<ManualCopterPilotingItf> get() = manualCopterPilotingLazy.value


    val returnToHomePiloting: io.reactivex.Observable<ReturnHomePilotingItf> get() = returnToHomeLazy.value


}
