/*
 * Plans a double grid mission by turning the current altitude, front overlap and camera pitch into
 * a flight plan through MissionPlans.createDoubleGridPlan. These fields are written from three
 * places: mission-type defaults in loadDefaults, a saved GridLansaNix in
 * updateFromMissionDetails2, and the "overlap" and "angle" preference streams wired up in
 * subscribe. The stream setters and the mission-details update pass this planner to changeNotifier
 * after writing. createLansaNix reads the fields as they stand, so the plan reflects whichever
 * source wrote last.
 */
package app.mission.doublegrid;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpert;
import app.lansanix.MissionPlans;

import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GridLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.RectangularRegion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mission planner implementation for a double grid mission.
 * <p/>
 * Front overlap and camera pitch are taken from the "overlap" and "angle" preference streams;
 * every change notifies the listeners of this planner.
 * <p/>
 */
public class DoubleGridMissionPlanner extends RegionPlanner {
    public static final Logger LOG = LoggerFactory.getLogger(DoubleGridMissionPlanner.class);

    public double frontOverlap;
    public double cameraPitch;

    public DoubleGridMissionPlanner(
            CameraParamsDescriptor cameraDescriptor,
            AppPreferences appPreferences,
            ProductExpert productExpert
    ) {
        super(cameraDescriptor, appPreferences, productExpert);
    }

    @Override
    public void subscribe() {
        // Requests an unbounded number of items, so every preference emission is delivered without
        // backpressure limits.
        final io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax onSubscribe = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;

        super.subscribe();

        // Preference values arrive as strings; a non-numeric value makes parseDouble throw, which
        // is logged and ends that stream.
        subscription.add(preferenceStore.observe("overlap")
                .map(Double::parseDouble)
                .subscribe(this::setFrontOverlap, e -> LOG.error("Error in Rx sub", e), io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));
        subscription.add(preferenceStore.observe("angle")
                .map(Double::parseDouble)
                .subscribe(this::setCameraPitch, e -> LOG.error("Error in Rx sub", e), io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));
    }

    /**
     * With a front overlap of 80, the side lap passed on is 72.
     */
    @Override
    public LansaNix createLansaNix() {
        // side lap is derived from the front overlap
        return MissionPlans.createDoubleGridPlan(
                rectangleGenerator,
                altitude,
                frontOverlap,
                frontOverlap * 0.9d,
                cameraPitch,
                cameraParams
        );
    }

    @Override
    public void loadDefaults() {
        // Runs after the superclass defaults, then overwrites overlap and pitch with the values
        // stored for the double grid type; no change notification is sent here.
        super.loadDefaults();
        MissionType missionType = MissionType.DOUBLE_GRID;
        frontOverlap = missionContext.getMissionOverlap(missionType);
        cameraPitch = missionContext.getMissionAngle(missionType);
    }

    @Override
    public void updateFromMissionDetails2(MissionDetails missionDetails) {
        super.updateFromMissionDetails2(missionDetails);

        if(missionDetails.getLansaNix() != null) {
            // Checks the type before casting, so a plan of another mission type fails with this
            // message rather than a cast error.
            if (!MissionType.DOUBLE_GRID.equals(missionDetails.getLansaNix().getMissionType())) {
                throw new RuntimeException("Incorrect mission plan!");
            }

            GridLansaNix lansaNix = (GridLansaNix) missionDetails.getLansaNix();

            // Set after the superclass update, so the plan's altitude takes precedence.
            altitude = lansaNix.getAltitude();

            frontOverlap = lansaNix.getFrontOverlap();
            cameraPitch = lansaNix.getCameraPitch();
        }

        // Runs even when the details carry no plan, leaving the fields unchanged.
        changeNotifier.accept(this);
    }

    @Override
    public RectangularRegion getRegion(MissionDetails missionDetails) {
        // This assumes the details carry a GridLansaNix. A null plan raises a
        // NullPointerException here, and a plan of another type fails the cast.
        return ((GridLansaNix)missionDetails.getLansaNix()).getSurveyRegion();
    }

    public final void setFrontOverlap(double frontOverlap) {
        this.frontOverlap = frontOverlap;
        changeNotifier.accept(this);
    }

    public final void setCameraPitch(double cameraPitch) {
        this.cameraPitch = cameraPitch;
        changeNotifier.accept(this);
    }
}
