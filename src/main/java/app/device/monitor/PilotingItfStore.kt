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

class PilotingItfStore @Inject
constructor(connectedDevices: a0.b.s<ConnectedDevices>) :
    ConnectedDeviceManager(connectedDevices) {


    // Each relay replays its latest interface, so late subscribers see the current one
    // immediately.
    private val homePointRelay: b.m.c.e<ReturnHomePilotingItf> = b.m.c.e.T(1)
    private val flightPlanPilotingRelay: b.m.c.e<FlightPlanPilotingItf> = b.m.c.e.T(1)
    private val manualPilotingRelay: b.m.c.e<ManualCopterPilotingItf> = b.m.c.e.T(1)

    
    // Binding happens on first access only, so the connected-device subscription is made at most
    // once per relay.
    private val returnToHomeLazy = a0.b.n0.a.O {
        bindRelay(homePointRelay, ReturnHomePilotingItf::class.java)
        homePointRelay
    }


    
    // Drops interface updates with no home location, which keeps the non-null assertion in
    // HomeLocationMapper from throwing.
    private val homePositionLazy = a0.b.n0.a.O {
        returnToHomePiloting
            .n(HasHomeLocationFilter)
            .A(HomeLocationMapper) as a0.b.s<Location>
    }

    
    private val flightPlanPilotingLazy = a0.b.n0.a.O {
        bindRelay(flightPlanPilotingRelay, FlightPlanPilotingItf::class.java)
        flightPlanPilotingRelay
    }


    
    private val manualCopterPilotingLazy = a0.b.n0.a.O {
        bindRelay(manualPilotingRelay, ManualCopterPilotingItf::class.java)
        manualPilotingRelay
    }

    companion object {


        // Forwards the given piloting interface of the connected devices into the relay.
        private fun PilotingItfStore.bindRelay(
            relay: b.m.c.d<*>,
            clazz: Class<out PilotingItf>
        ) {
            // The subscription joins disposables, so it lives until the store's disposables are
            // disposed.
            disposables.b(
                connectedDevices.K(
                    PilotingItfProviderConsumer(clazz, relay),
                    a0.b.k0.b.a.e, a0.b.k0.b.a.c, a0.b.k0.b.a.d
                )
            )
        }
    }

    val flightPlanPiloting: a0.b.s<FlightPlanPilotingItf> get() = flightPlanPilotingLazy.value


    val homePosition: a0.b.s<Location> get() = homePositionLazy.value

    val manualCopterPiloting: a0.b.s<ManualCopterPilotingItf> get() = manualCopterPilotingLazy.value


    val returnToHomePiloting: a0.b.s<ReturnHomePilotingItf> get() = returnToHomeLazy.value


}
