/*
 * Sets one drone type's mission rules on top of DefaultProductExpert. Double-grid and circular
 * missions are supported unless a custom capability setting decides otherwise, the line limit is
 * 200, and every other answer comes from the parent.
 */
package app.flight.expert;

import com.synetec.pix4dmapper.common.data.drone.Drone;

/**
 * Parrot drones fly every planned mission type. Their plans go up as a MAVLink flight plan
 * (FlightPlanUploadCoordinator), not a waypoint list of fixed size, so the line limit is the large
 * one of DefaultDroneProfile; the other rules and the camera are the defaults.
 */
public class ParrotProductExpert extends DefaultProductExpert {
    public final Drone.Type droneType;

    public ParrotProductExpert(final Drone.Type type) {
        droneType = type;
    }

    @Override
    public boolean supports(Capability capability) {
        // A capability with a custom setting goes to the parent first, even DOUBLE_GRID_MISSION or
        // CIRCULAR_MISSION, so the parent's answer wins there.
        if (hasCustomCapability(capability)) {
            return super.supports(capability);
        }

        switch (capability) {
            case DOUBLE_GRID_MISSION:
            case CIRCULAR_MISSION:
                return true;
            default:
                return super.supports(capability);
        }
    }

    @Override
    public int getMaxLineCount() {
        return 200;
    }
}
