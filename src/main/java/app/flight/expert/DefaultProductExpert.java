/*
 * Supplies a drone's mission-planning rules: fixed camera parameters, limits on altitude,
 * distance, lines and images, warning thresholds for altitude, overlap and speed, and a
 * photo-count estimate. Capability answers come from a built-in list unless setCapabilities has
 * stored a set, which then decides every capability that some drone property maps to.
 * estimatePhotoCount reads getSpacingFactor through normal dispatch, so a subclass that overrides
 * only the factor still changes the estimate.
 */
package app.flight.expert;

import io.reactivex.Observable;

import app.lansanix.MissionPlans;

import com.synetec.datastructs.drone.DroneProperties;
import com.synetec.flightplanner.FlightPlan;
import com.synetec.flightplanner.LansaNix;
import com.synetec.flightplanner.LansaNixType;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.flightplan.WarningStatus;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

import java.util.EnumSet;
import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.core.AppContext;

/**
 * Default rules, used when no drone-specific expert is registered.
 */
public class DefaultProductExpert implements ProductExpert {
    private static final Logger log = LoggerFactory.getLogger(DefaultProductExpert.class);
    /**
     * Null until setCapabilities is called; while it is null, supports answers every capability
     * from the built-in list.
     */
    public EnumSet<Capability> capabilities;

    @Override
    public CameraParamsDescriptor getCameraParams() {
        return new CameraParamsDescriptor(3.61, 6.317, 4000, 3000, 2);
    }

    @Override
    public void setCapabilities(EnumSet<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    @Override
    public ProductExpert.Advice createAdvice(int altitude) {
        return new ProductExpert.Advice();
    }

    // True only when custom capabilities were set and the capability is among the drone properties
    public boolean hasCustomCapability(Capability capability) {
        // Capability.of over all drone properties yields only the capabilities its switch maps, so
        // mission shapes such as GRID_MISSION or CIRCULAR_MISSION are never custom and always
        // reach the built-in rules.
        return (capabilities != null && Capability.of(EnumSet.allOf(DroneProperties.class)).contains(capability));
    }

    @Override
    public boolean supports(Capability capability) {
        // Example: with an empty custom set, STREAM_VIDEO is mapped but absent, so the answer is
        // false; GRID_MISSION is not mapped, so the switch below still answers true.
        if (hasCustomCapability(capability)) {
            return capabilities.contains(capability);
        }

        switch (capability) {
            case VARIABLE_SPEED_MISSION:
            case STREAM_VIDEO:
            case ORIENT_PHOTO:
            case ORIENT_VIDEO:
            case CAN_SUPPORT_WAYPOINTS:
            case POLYGON_MISSION:
            case GRID_MISSION:
            case FREE_FLIGHT:
            case DOWNLOAD_IMAGES_FROM_DRONE:
            case CENTER_AS_POI:
            case GEOTAGGED_IMAGES:
                return true;
            default:
                return false;

        }
    }

    @Override
    public boolean supportsMissionType(MissionType missionType) {
        return false;
    }

    @Override
    public boolean supportsAll(Capability... caps) {
        // Stops at the first unsupported capability; with no arguments the loop never runs and the
        // result is true.
        for (Capability cap : caps) {
            if (!supports(cap)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public double estimatePhotoCount(LansaNix plan, FlightPlan flightplan, double spacingNorm) {
        // runs the chain over the line waypoints and takes its last value
        Observable lengths = Observable.fromIterable(MissionPlans.ensureNonEmpty(flightplan.getLineWaypoints())).map(MissionPlans::toLocationPair).scan(MissionPlans::combineLocationDistance);
        Object last = lengths.blockingLast();
        if (last == null) {
            throw new NoSuchElementException();
        }
        double runningLength = (Double) ((org.apache.commons.lang3.tuple.ImmutablePair) last).left;
        // Worked grid example: a 200 by 100 shape gives confidence 20; length 1000 over
        // spacingNorm 20 gives 50; altitude 100 scales to 10, and 10 / 0.08 = 125; factor2 is 5 /
        // 0.08 = 62.5; eight line waypoints give 4 lines times overlap factor 4 = 16; the sum
        // 273.5 is truncated to 273. A circular plan with the same inputs has no line term, so
        // 257.5 becomes 257.
        double confidence = Math.max(plan.getShape().getSize().getWidth(), plan.getShape().getSize().getHeight()) / 10;
        double lengthFactor = runningLength / spacingNorm;
        double confAndDist = confidence + lengthFactor;
        LansaNixType missionType = plan.getPlanType();

        double factor = getSpacingFactor();
        double prefAltitude = scaleDown(plan.getAltitude());
        double altitudeFactor = prefAltitude / factor;

        // size() / 2 is integer division done before widening, so seven waypoints give 3, not 3.5.
        double haveLines = flightplan.getLineWaypoints().size() / 2;
        double factor2 = 5 / factor;

        // This check runs after the waypoint chain, so any exception from that chain surfaces even
        // when the plan type is null.
        if (missionType == null) {
            return 0;
        }
        switch (missionType) {
            case POLYGON:
            case GRID:
            case DOUBLE_GRID:
                final double overlapFactor = getOverlapFactor();
                final double growUp = (haveLines * overlapFactor) + confAndDist + altitudeFactor + factor2;
                // The int cast drops the fraction before the value is widened back to double, so
                // the estimate is always a whole number.
                return (int) growUp;
            case CIRCULAR:
                final double low = (confAndDist + altitudeFactor + factor2) ;
                final double pred = low;
                return (int) pred;
            default:
                return 0;
        }
    }

    @Override
    public int getMinAltitude() {
        return 10;
    }

    @Override
    public int getMaxAltitude() {
        return 150;
    }

    @Override
    public int getMaxDistance() {
        return 500;
    }

    // used by estimatePhotoCount
    @Override
    public double getSpacingFactor() {
        return 0.08;
    }

    @Override
    public int getMaxLineCount() {
        return 7;
    }

    @Override
    public double getSafetyFactor() {
        return 2.0d;
    }

    @Override
    public int getMaxImageCount() {
        return 100;
    }

    @Override
    public long getTimeoutMillis() {
        return 30000;
    }

    @Override
    public int getMinImageCount() {
        return 50;
    }

    @Override
    public WarningStatus checkAltitude(double altitude) {
        // Both limits are exclusive: 400 itself is OK and 800 itself is WARNING.
        if (altitude > 800) {
            return WarningStatus.DISCOURAGED;
        } else if (altitude > 400) {
            return WarningStatus.WARNING;
        } else {
            return WarningStatus.OK;
        }
    }

    @Override
    public WarningStatus checkOverlap(double overlapX, double overlapY) {
        final double yy = Math.max(overlapX, overlapY);
        final double xx = Math.min(overlapX, overlapY);

        // Because xx never exceeds yy, DISCOURAGED is reached only when both overlaps exceed 400;
        // for example (500, 300) is WARNING, (500, 450) is DISCOURAGED and (150, 100) is OK.
        if (yy > 200 && xx <= 400) {
            return WarningStatus.WARNING;
        } else if (yy > 400) {
            return WarningStatus.DISCOURAGED;
        } else {
            return WarningStatus.OK;
        }
    }

    public double scaleDown(double altitude) {
        return altitude / 10;
    }

    public double getOverlapFactor() {
        return 4;
    }

    @Override
    public WarningStatus checkSpeed(double speedFactor) {
        // Bands: up to 0.92 OK, above that through 0.95 WARNING, through 1.1 DISCOURAGED, above
        // 1.1 BAD; for example 1.0 is DISCOURAGED.
        if (speedFactor > 0.92) {
            if (speedFactor <= 0.95) {
                return WarningStatus.WARNING;
            } else if (speedFactor <= 1.1) {
                return WarningStatus.DISCOURAGED;
            } else {
                return WarningStatus.BAD;
            }
        } else {
            return WarningStatus.OK;
        }
    }

    public String getLocalizedString(int id) {
        // Resolves the resource id through the static AppContext.context, which has to be set
        // before this is called.
        return AppContext.context.getString(id);
    }

    @Override
    public SettingPair parseSetting(List<String> parts) {
        // Returns null for every input, so no setting is ever produced by these rules.
        return null;
    }

}
