/*
 * Specializes the default rules per drone type chosen at construction: it enables the grid,
 * double-grid, polygon and circular mission capabilities and geotagged images for every type
 * except DJI_SPARK, raises the line limit, and picks spacing factor and camera parameters by the
 * type's ordinal. Because those choices switch on ordinal(), reordering the Drone.Type constants
 * changes which values each type receives.
 */
package app.flight.expert;

import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.flightplan.WarningStatus;

public class DjiProductExpert extends DefaultProductExpert {
    /**
     * Must be non-null, since getSpacingFactor and getCameraParams call ordinal() on it.
     */
    public final Drone.Type droneType;
    public DjiProductExpert(final Drone.Type type) {
        droneType = type;
    }

    @Override
    public boolean supports(Capability capability) {
        if (hasCustomCapability(capability)) {
            // The parent rechecks the custom flag and answers from the stored set.
            return super.supports(capability);
        }

        switch (capability) {
            case GRID_MISSION:
            // CIRCULAR_MISSION and DOUBLE_GRID_MISSION, false in the default list, become true
            // here for every type but the Spark.
            case CIRCULAR_MISSION:
            case POLYGON_MISSION:
            case DOUBLE_GRID_MISSION:
                return Drone.Type.DJI_SPARK != droneType; // not supported on the Spark
            case GEOTAGGED_IMAGES:
                return Drone.Type.DJI_SPARK != droneType; // not supported on the Spark
            default:
                return super.supports(capability);
        }
    }

    @Override
    public int getMaxLineCount() {
        return 48;
    }

    // used by estimatePhotoCount
    @Override
    public double getSpacingFactor() {
        // Feeds the altitude term of estimatePhotoCount: altitude 100 scales to 10, giving 10 /
        // 0.06 ≈ 166.7 for ordinals 3 to 5 and 10 / 0.09 ≈ 111.1 otherwise.
        switch (droneType.ordinal()) {
            case 3:
            case 4:
            case 5:
                return 0.06;
            default:
                return 0.09;
        }
    }

    @Override
    public CameraParamsDescriptor getCameraParams() {
        switch (droneType.ordinal()) {
            case 0:
            case 1:
                return new CameraParamsDescriptor(8.6, 12.8333, 5472, 3648, 2);
            case 2:
                return new CameraParamsDescriptor(3.61, 6.3175, 4000, 3000, 2);
            case 3:
                return new CameraParamsDescriptor(10.3, 13.2, 5472, 3648, 2);
            case 4:
                return new CameraParamsDescriptor(4.695, 6.17, 4000, 3000, 2);
            case 5:
                return new CameraParamsDescriptor(4.21, 6.17, 4056, 3040, 2);
            case 6:
                return new CameraParamsDescriptor(4.38, 6.17, 3968, 2976, 2);
            case 7:
            case 12:
                return new CameraParamsDescriptor(3.61, 6.3175, 4000, 3000, 2);
            case 8:
            case 9:
            case 10:
                return new CameraParamsDescriptor(8.8, 13.2, 5472, 3648, 2);
            case 11:
                return new CameraParamsDescriptor(8.8, 13.2, 5472, 3648, 2);
            case 13:
                return new CameraParamsDescriptor(9.00, 10.88, 640, 512, 3);
        }
        // Reached for any ordinal the switch does not list.
        return new CameraParamsDescriptor(3.61, 6.3175, 4000, 3000, 2);
    }

    @Override
    public WarningStatus checkOverlap(double overlapX, double overlapY) {
        final double yy = Math.max(overlapX, overlapY);
        final double xx = Math.min(overlapX, overlapY);
        // DISCOURAGED needs the larger overlap above 1000 and the smaller above 300; for example
        // (1200, 200) is WARNING, (1200, 400) is DISCOURAGED and (800, 400) is OK.
        if (yy > 600 && xx <= 300) {
            return WarningStatus.WARNING;
        } else if (yy > 1000) {
            return WarningStatus.DISCOURAGED;
        } else {
            return WarningStatus.OK;
        }
    }

    @Override
    public WarningStatus checkAltitude(double altitude) {
        // The thresholds work out to about 3141.6 and 1570.8, both exclusive.
        if (altitude > (1000 * Math.PI)) {
            return WarningStatus.DISCOURAGED;
        } else if (altitude > (500 * Math.PI)) {
            return WarningStatus.WARNING;
        } else {
            return WarningStatus.OK;
        }
    }

}
