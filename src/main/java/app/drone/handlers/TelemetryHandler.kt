/*
 * Copies live telemetry from drone update events into the shared drone state and publishes changed
 * values over the telemetry bridge. One subscription dispatches on the update kind, and every
 * branch does nothing while the component's sender is unset. Position, attitude and velocity
 * updates containing NaN are logged as not serializable and dropped. Other kinds are stored and
 * published whenever they differ from the stored value, while position uses a movement threshold.
 */
package app.drone.handlers

import app.drone.component.DroneComponent
import app.drone.control.DroneStateSink
import app.drone.state.DroneEvent.DroneUpdate
import app.events.api.EventSource
import app.plugin.service.DroneStateReporter
import com.synetec.libplugins.protocol.message.dronestate.AttitudeMessage
import com.synetec.libplugins.protocol.message.dronestate.BatteryMessage
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage
import com.synetec.libplugins.protocol.message.dronestate.RCBatteryMessage
import com.synetec.libplugins.protocol.message.dronestate.SatellitesMessage
import com.synetec.libplugins.protocol.message.dronestate.VelocityMessage
import javax.inject.Inject
import kotlin.math.abs
import kotlin.math.max

class TelemetryHandler @Inject constructor(
        private val eventListener: EventSource) : DroneComponent() {

    override fun initialize(droneStateSender: DroneStateReporter, reliableChannel: DroneStateSink) {
        super.initialize(droneStateSender, reliableChannel)
        disposables.add(eventListener.eventsOfType(DroneUpdate::class)
                .subscribe(
                        {
                            // Use the component's current sender, which may be unset
                            val droneStateSender = this.droneStateSender
                            when (it) {
                                is DroneUpdate.PositionUpdate -> {
                                    val position = it.position
                                    // A null position is skipped, leaving the last stored position
                                    // in place.
                                    if (droneStateSender != null && position != null) {
                                        // All four fields are checked, so a NaN in aslReference
                                        // alone also drops the update.
                                        if (position.latitude.isNaN() || position.longitude.isNaN() || position.altitude.isNaN() || position.aslReference.isNaN()) {
                                            DroneStateReporter.log.warn("Not serializable {}", position)
                                        } else {
                                            // The drone state always takes the newest valid
                                            // position, while droneStateSender.position keeps the
                                            // last published one; the differences below are
                                            // measured against the latter.
                                            droneStateSender?.droneState?.position = position
                                            val diffLat = position.latitude -
                                                    droneStateSender.position.latitude
                                            val diffLong = position.longitude -
                                                    droneStateSender.position.longitude
                                            val diffAlt = position.altitude -
                                                    droneStateSender.position.altitude
                                            // Publishes when latitude or longitude moved more than
                                            // 0.0000001 or altitude more than 0.05. For example, a
                                            // change of 0.00000005 in latitude and 0.03 in
                                            // altitude publishes nothing, but a later fix
                                            // 0.00000012 away from the published one does.
                                            if (max(abs(diffLat), abs(diffLong)) > 0.0000001 || abs(diffAlt) > 0.05) {
                                                droneStateSender.telemetryBridge.publish(PositionMessage(position))
                                                // Moving the reference only on publish lets small
                                                // steps add up; updating it on every fix would mean
                                                // slow movement under the threshold is never
                                                // published.
                                                droneStateSender.position = position
                                            }
                                        }
                                    }
                                }
                                is DroneUpdate.SatelliteUpdate -> {
                                    val satellites = it.satellites
                                    // Satellite, battery and controller battery updates rely on
                                    // equality with the stored value, so an identical repeat is
                                    // neither stored nor published.
                                    if (droneStateSender != null && satellites != droneStateSender.droneState.satellites) {
                                        droneStateSender.droneState.satellites = satellites
                                        droneStateSender.telemetryBridge.publish(SatellitesMessage(satellites))
                                    }
                                }
                                is DroneUpdate.AttitudeUpdate -> {
                                    val attitude = it.attitude
                                    // A NaN attitude is logged and not stored, so the drone state
                                    // keeps the previous valid attitude and the next update is
                                    // compared against that.
                                    if (droneStateSender != null && attitude != droneStateSender.droneState.attitude) {
                                        if (attitude.pitch.isNaN() || attitude.roll.isNaN() || attitude.yaw.isNaN()) {
                                            DroneStateReporter.log.warn("Not serializable {}", attitude)
                                        } else {
                                            droneStateSender.droneState.attitude = attitude
                                            droneStateSender.telemetryBridge.publish(AttitudeMessage(attitude))
                                        }

                                    }
                                }
                                is DroneUpdate.VelocityUpdate -> {
                                    val velocity = it.velocity
                                    if (droneStateSender != null && velocity != droneStateSender.droneState.velocity) {
                                        // Velocity follows the attitude pattern: all four
                                        // components must be numbers before the value is stored
                                        // and published.
                                        if (velocity.speed.isNaN() || velocity.vx.isNaN() || velocity.vy.isNaN() || velocity.vz.isNaN()) {
                                            DroneStateReporter.log.warn("Not serializable {}", velocity)
                                        } else {
                                            droneStateSender.droneState.velocity = velocity
                                            droneStateSender.telemetryBridge.publish(VelocityMessage(velocity))
                                        }
                                    }
                                }
                                is DroneUpdate.BatteryDroneUpdate -> {
                                    val battery = it.battery
                                    if (droneStateSender != null && battery != droneStateSender.droneState.battery) {
                                        // Battery values get no NaN check, so any differing value
                                        // is stored and published.
                                        droneStateSender.droneState.battery = battery
                                        droneStateSender.telemetryBridge.publish(BatteryMessage(battery))
                                    }
                                }
                                is DroneUpdate.BatteryControllerUpdate -> {
                                    val rcBattery = it.rcBattery
                                    if (droneStateSender != null && rcBattery != droneStateSender.droneState.rcBattery) {
                                        droneStateSender.droneState.rcBattery = rcBattery
                                        droneStateSender.telemetryBridge.publish(RCBatteryMessage(rcBattery))
                                    }
                                }
                            }
                        }
                )
        )
    }
}
