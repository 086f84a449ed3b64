/*
 * Exception for flight-plan activation failures. The second constructor puts the activation error
 * into the message.
 */
package app.missions.errors

import com.renrinix.drone.groundsdk.device.pilotingitf.FlightPlanPilotingItf

class FlightPlanActivationException : Exception {
    constructor() : super()
    constructor(activationError: FlightPlanPilotingItf.ActivationError)
            : super("Failed to activate for reason $activationError")
}
