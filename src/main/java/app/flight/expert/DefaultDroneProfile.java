/*
 * Supplies one drone profile's fixed flight-planning values: overlap warning levels, a capability
 * table keyed by enum ordinal, camera parameters, a line limit, factors and a height-based scale.
 * Anything not decided here falls back to DefaultProductExpert.
 */
package app.flight.expert;

import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.flightplan.WarningStatus;

public class DefaultDroneProfile extends DefaultProductExpert {

    @Override
    public WarningStatus checkOverlap(double frontOverlap, double sideOverlap) {
        // The larger overlap decides: 800 and 300 gives WARNING, 1300 gives DISCOURAGED, and
        // exactly 750 stays OK.
        if (Math.max(frontOverlap, sideOverlap) > 1200) {
            return WarningStatus.DISCOURAGED;
        }

        if (Math.max(frontOverlap, sideOverlap) > 750) {
            return WarningStatus.WARNING;
        }

        return WarningStatus.OK;
    }

    @Override
    public boolean supports(Capability capability) {
        // Custom capabilities skip the ordinal table entirely.
        if (hasCustomCapability(capability)) {
            return super.supports(capability);
        }
        // Decided by the capability's position in its enum
        switch (capability.ordinal()) {
            case 0:
                return false;

            case 1:
            case 4:
            case 5:
                return true;

            case 13:
            case 14:
            case 16:
                return false;

            case 9:
                return true;

            case 10:
            case 11:
                return false;

            // Unlisted ordinals defer to the parent, and reordering the enum changes every answer
            // above.
            default:
                break;
        }
        return super.supports(capability);
    }

    @Override
    public CameraParamsDescriptor getCameraParams() {
        return new CameraParamsDescriptor(8.29, 13.3056, 5544.0, 3606.0, 2.0);
    }

    @Override
    public int getMaxLineCount() {
        return 200;
    }

    @Override
    public double getOverlapFactor() {
        return 2.0;
    }

    @Override
    public double getSafetyFactor() {
        return 2.0;
    }

    @Override
    public double scaleDown(double height) {
        // Below 5 each unit adds 2, above it one third: height 2 gives (5+4)·factor ≈ 0.58, height
        // 8 gives (5+10+1)·factor ≈ 1.03.
        return 0.06451612903225806 * (5.0 + Math.min(5.0, height) / 0.5 + Math.max(0.0, height - 5) / 3);
    }

    @Override
    public double getSpacingFactor() {
        // Same multiplier scaleDown applies.
        return 0.06451612903225806;
    }
}
