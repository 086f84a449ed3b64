/*
 * Takes a picture whenever the drone's pose has moved far enough from every pose at which it took
 * one before. start() subscribes to the host's drone location stream and to camera attitude
 * messages on the command bus, and each update stores the latest value and runs checkTrigger().
 * checkTrigger() turns the gimbal's yaw, pitch and roll into a unit view direction, then compares
 * position, altitude and direction against the saved history with a weighted ellipsoid test and a
 * two-second gap. stop() ends both subscriptions but keeps the history.
 */
package app.photo.trigger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.operators.flowable.FlowableInternalHelper;

import app.mission.control.MissionHost;
import app.capture.rx.DroneLocationSource;
import app.drone.type.AppUtils;

import com.synetec.datastructs.Attitude;
import com.synetec.libplugins.protocol.message.dronestate.CameraAttitudeMessage;
import com.synetec.pix4dmapper.common.data.drone.DroneLocation;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trigger to measure xy, z distance and angle guaranteeing a minimum distance from the last angle
 */
public class DistanceAngleTrigger extends CaptureTrigger {
    public static final Logger LOGGER = LoggerFactory.getLogger(DistanceAngleTrigger.class);

    /**
     * All distance are in meter, all angles are in radians.
     */

    public boolean started = false;

    public DroneLocation lastDroneLocation = null;
    public Attitude lastGimbalAttitude = null;
    /**
     * Wall-clock time in milliseconds of the last picture taken by the distance test; the first
     * picture leaves it at 0, so the two-second gate does not hold back the second one.
     */
    public long lastTriggerTime = 0;

    /**
     * stop() uses clear() rather than dispose(), so the same container can take the new
     * subscriptions of a later start().
     */
    public CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Thresholds are kept squared so the ellipsoid test in checkTrigger() divides squared
     * distances without square roots; the angle threshold is first converted from degrees to
     * radians.
     */
    public final double xyThresholdSquared;
    public final double zThresholdSquared;
    public final double angleThresholdSquared;

    /**
     * Parallel lists: index i holds the location and unit view direction of the i-th picture.
     * Entries are only appended, and stop() leaves them in place, so after a restart new poses are
     * compared against the whole history.
     */
    public final List<DroneLocation> recentLocations = new ArrayList<>();
    public final List<Double[]> recentDirections = new ArrayList<>();

    public DistanceAngleTrigger(
            final MissionHost host,
            final double xyThreshold,
            final double altitudeThreshold,
            final double angleThreshold) {
        super(host);

        LOGGER.debug("Thresholds: xy " + Double.toString(xyThreshold) + ", z " + Double.toString(altitudeThreshold) + ", angle " + Double.toString(angleThreshold));

        xyThresholdSquared = AppUtils.square(xyThreshold);
        zThresholdSquared = altitudeThreshold * altitudeThreshold;
        double angleRadians = Math.toRadians(angleThreshold);
        angleThresholdSquared = angleRadians * angleRadians;
    }

    /** Unit viewing direction of the camera for the given yaw, pitch and roll (radians). */
    public static Double[] toDirection(double yaw, double pitch, double roll) {
        // Angles are negated before the rotation. Example: yaw, pitch and roll all 0 give (0, 0,
        // 1); pitch -90 degrees (be = pi/2, so sbe = 1 and cbe = 0) gives (-1, 0, 0).
        double la = -roll;
        double be = -pitch;
        double ga = -yaw;

        double clb = Math.cos(la);
        double slb = Math.sin(la);
        double cbe = Math.cos(be);
        double sbe = Math.sin(be);
        double cga = Math.cos(ga);
        double sga = Math.sin(ga);

        Double[] result = new Double[]{
                sga * slb - cga * sbe * clb,
                sga * sbe * clb + cga * slb,
                cbe * clb
        };

        // Normalizing keeps the result a unit vector despite rounding, which radians_subtract
        // needs so that the dot product is the cosine of the angle.
        double lengthDir = Math.sqrt(result[0] * result[0] + result[1] * result[1] + result[2] * result[2]);

        result[0] /= lengthDir;
        result[1] /= lengthDir;
        result[2] /= lengthDir;

        return result;
    }

    /** Angle in radians between two unit direction vectors. */
    private static double radians_subtract(Double[] first, Double[] second) {
        if (second.length != 3 || first.length != 3) {
            throw new IllegalArgumentException("Input arrays must have size 3, but they are "
                    + Integer.toString(second.length) + " and " + Integer.toString(first.length));
        }
        // Example: (0, 0, 1) and (-1, 0, 0) have dot product 0, giving an angle of pi/2.
        double dot = first[0] * second[0] + first[1] * second[1] + first[2] * second[2];
        // Rounding can push the dot product of unit vectors slightly outside [-1, 1]
        return Math.acos(Math.max(-1.0, Math.min(1.0, dot)));
    }

    @Override
    public void start() {
        // RequestMax asks each stream for an unbounded number of items as soon as it subscribes.
        FlowableInternalHelper.RequestMax onSubscribe = FlowableInternalHelper.RequestMax.INSTANCE;

        // Set before subscribing so that a value delivered during subscribe is not dropped by the
        // started check in checkTrigger().
        started = true;
        // Each stream logs its own errors. An error ends only that subscription. The drone's
        // locations come from the host's shared stream, which has seen the satellite count the
        // plugin sends only when it changes.
        subscriptions.add(bridge.observeDroneLocation()
                .subscribe(this::onDroneLocation, e -> { LOGGER.error("Error in Rx sub", e); }, io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));
        subscriptions.add(bridge.getCommandBus().messagesOfType(CameraAttitudeMessage.class)
                .subscribe(this::onCameraAttitude, e -> { LOGGER.error("Error in Rx sub", e); }, io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));
    }

    /**
     * Takes no more pictures until started again.
     */
    public void stop() {
        started = false;
        // Disposes both subscriptions; the last location and attitude stay stored.
        subscriptions.clear();
    }

    public final void onCameraAttitude(CameraAttitudeMessage msg) {
        lastGimbalAttitude = msg.getCameraAttitude();
        checkTrigger();
    }

    public final void onDroneLocation(DroneLocation location) {
        lastDroneLocation = location;
        checkTrigger();
    }

    public final void checkTrigger() {
        if (!started)
            return;

        // Updates are ignored until each stream has delivered at least once.
        if ((lastDroneLocation == null) || (lastGimbalAttitude == null)) {
            LOGGER.debug("Don't have both LastDroneLocation and LastGimbalAttitude, not triggering.");
            return;
        }

        /** No reference position yet: take the first picture */
        if (recentLocations.isEmpty()) {
            takePicture();

            recentLocations.add(lastDroneLocation);
            recentDirections.add(toDirection(
                    Math.toRadians(lastGimbalAttitude.getYaw()),
                    Math.toRadians(lastGimbalAttitude.getPitch()),
                    Math.toRadians(lastGimbalAttitude.getRoll())
            ));
        } else {
            long thisTime = System.currentTimeMillis();

            // After the first picture, at most one picture every 2000 ms; updates inside that
            // window are dropped rather than deferred, and the next update after it runs the test
            // again.
            if (thisTime - lastTriggerTime < 2000)
                return;

            Double[] dir = toDirection(
                    Math.toRadians(lastGimbalAttitude.getYaw()),
                    Math.toRadians(lastGimbalAttitude.getPitch()),
                    Math.toRadians(lastGimbalAttitude.getRoll())
            );

            /* Walk the earlier positions backwards; if any of them lies inside the combined
             * xy/z/angle threshold ellipsoid, no picture is taken.
             */
            boolean onePositionOk = false;

            // The minimums are only logged. Because the loop stops at the first close pose, they
            // cover every stored pose only when a picture is taken.
            double minimumXYMeters = Double.MAX_VALUE;
            double minimumZMeters = Double.MAX_VALUE;
            double minimumAngle = Double.MAX_VALUE;
            for (int i = recentLocations.size() - 1; i >= 0; i--) {
                DroneLocation oldLocation = recentLocations.get(i);
                Double[] oldDir = recentDirections.get(i);

                double distanceXYMeters = AppUtils.distanceMetersOrNull(
                        lastDroneLocation.getLocation2D(), oldLocation.getLocation2D());

                // Altitude difference uses above-ground altitudes.
                double distanceZMeters = Math.abs(oldLocation.getAboveGroundAltitude() - lastDroneLocation.getAboveGroundAltitude());

                double distanceAngle = radians_subtract(oldDir, dir);

                minimumXYMeters = Math.min(minimumXYMeters, distanceXYMeters);
                minimumZMeters = Math.min(minimumZMeters, distanceZMeters);
                minimumAngle = Math.min(minimumAngle, distanceAngle);

                // Normalized ellipsoid distance: below 1 means the old pose is too close. Example
                // with thresholds of 10 m, 5 m and 20 degrees (0.349 rad): an old pose 6 m away, 2
                // m lower and 10 degrees off gives 0.36 + 0.16 + 0.0305/0.1218 = 0.77, so no
                // picture; at 9 m it is 0.81 + 0.16 + 0.25 = 1.22 and that pose no longer blocks.
                double alpha =
                        (distanceXYMeters * distanceXYMeters) / xyThresholdSquared +
                        (distanceZMeters * distanceZMeters) / zThresholdSquared +
                        (distanceAngle * distanceAngle) / angleThresholdSquared;

                if (alpha < 1) {
                    LOGGER.debug("Too cancel xy " + Double.toString(distanceXYMeters * distanceXYMeters / xyThresholdSquared) + ", z " + Double.toString(distanceZMeters * distanceZMeters / zThresholdSquared) + ", alpha " + Double.toString((distanceAngle * distanceAngle) / angleThresholdSquared) + ", angle " + Double.toString(Math.toDegrees(distanceAngle)));
                    // A single stored pose that is too close is enough to skip the picture, so the
                    // loop stops here.
                    onePositionOk = true;
                    break;
                }
            }

            if (!onePositionOk) {
                /* No earlier position is close enough */
                LOGGER.debug("Far enough, taking picture, minimum distances: XY: " + Double.toString(minimumXYMeters) + " m, Z: " + Double.toString(minimumZMeters) + "m, angle: " + Double.toString(Math.toDegrees(minimumAngle)) + "°");

                // Time and history change only when a picture is taken, so a rejected pose never
                // becomes a reference.
                lastTriggerTime = thisTime;
                takePicture();

                recentLocations.add(lastDroneLocation);
                recentDirections.add(dir);
            }
        }
    }
}
