/*
 * Runs the subscription of a Single that reads the drone's current home location once. It succeeds
 * with a Position built from latitude, longitude and altitude. It fails with
 * HomePositionNotFoundException when the drone has no return-home interface or that interface has
 * no home location.
 */
package app.device.monitor

import io.reactivex.SingleEmitter
import app.missions.errors.HomePositionNotFoundException
import com.renrinix.drone.groundsdk.device.Drone
import com.renrinix.drone.groundsdk.device.pilotingitf.ReturnHomePilotingItf
import com.synetec.datastructs.Position

class HomeLocationEmitter(
    private val lookup: HomeLocationLookup,
    private val drone: Drone
) : io.reactivex.SingleOnSubscribe<Position> {
    


    override fun subscribe(emitter: SingleEmitter<Position>) {
        val pilotingItf = drone.getPilotingItf(ReturnHomePilotingItf::class.java)
        if (pilotingItf != null) {
            // A subscriber that has already left gets no value.
            if (emitter.isDisposed()) return
            
            val homeLocation = pilotingItf.homeLocation
            if (homeLocation != null) {
                emitter.onSuccess(
                    Position(
                        homeLocation.latitude, homeLocation.longitude, homeLocation.altitude
                    )
                )
                return
            }
        }

        if (emitter.isDisposed()) return


        // tryOnError drops the error if the subscriber left in the meantime, rather than sending
        // it to the global handler.
        emitter.tryOnError(HomePositionNotFoundException())
        
    }

}
