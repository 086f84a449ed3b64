/*
 * Pairs one attitude indicator reading with one compass reading into an Attitude built from
 * heading, pitch and roll in that order; it keeps no state between calls.
 */
package app.mission

import com.renrinix.drone.groundsdk.device.instrument.AttitudeIndicator
import com.renrinix.drone.groundsdk.device.instrument.Compass
import com.synetec.datastructs.Attitude
import io.reactivex.functions.BiFunction

/**
 * The attitude from the indicator's pitch and roll and the compass heading as yaw, in degrees.
 */
internal class AttitudeCombiner : BiFunction<AttitudeIndicator, Compass, Attitude> {
    override fun apply(indicator: AttitudeIndicator, compass: Compass): Attitude =
        Attitude(compass.heading, indicator.pitch, indicator.roll)
}
