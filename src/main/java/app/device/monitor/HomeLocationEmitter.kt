package app.device.monitor

import a0.b.k0.e.f.a
import app.missions.errors.HomePositionNotFoundException
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.synetec.datastructs.Position

class HomeLocationEmitter(
    private val lookup: HomeLocationLookup,
    private val drone: Drone
) : a0.b.c0_2<Position> {
    


    /**
     * Emits the drone's return-home location as a Position, or fails with
     * HomePositionNotFoundException when the interface or location is absent.
     */
    override fun a(emitter: a0.b.a0_2<Position>) {
        val pilotingItf = drone.getPilotingItf(ReturnHomePilotingItf::class.java)
        if (pilotingItf != null) {
            // Skips reading the home location if the subscriber has already disposed.
            if ((emitter as a.a_2<Position>).g()) return
            
            val homeLocation = pilotingItf.homeLocation
            if (homeLocation != null) {
                (emitter as a.a_2<Position>).a(
                    Position(
                        homeLocation.latitude, homeLocation.longitude, homeLocation.altitude
                    )
                )
                return
            }
        }

        // A disposed subscriber receives no error either.
        if ((emitter as a.a_2<Position>).g()) return


        emitter.b(HomePositionNotFoundException())
        
    }

}
