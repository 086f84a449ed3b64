/*
 * Plans a grid mission over a rectangular region. It combines front overlap, camera pitch and a
 * center-as-POI flag with the altitude and rectangle inherited from RegionPlanner. Values come
 * from preferences at construction through loadDefaults, from live preference streams after
 * subscribe, or from a saved GridLansaNix on restore, and each change fires changeNotifier.
 * createLansaNix turns the current state into a plan via MissionPlans.createGridPlan.
 */
package app.mission.doublegrid;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpert;
import app.lansanix.MissionPlans;
import app.geo.math.GeoUtils2;

import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GridLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.RectangularRegion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridPlanner extends RegionPlanner {
    public static final Logger log3 = LoggerFactory.getLogger(GridPlanner.class);

    public double frontOverlap;

    public double cameraPitch;
    /**
     * loadDefaults and setMakeCenterPoi pass this through pickByMission with Boolean.FALSE and the
     * CENTER_AS_POI capability. A restore instead assigns it directly from the heading mode.
     */
    public boolean makeCenterPoi;

    public GridPlanner(CameraParamsDescriptor cameraParams, AppPreferences missionContext, ProductExpert settings) {
        super(cameraParams, missionContext, settings);
    }

    @Override
    public void subscribe() {
        // All three subscriptions below share one RequestMax instance, which requests an unbounded
        // number of items from each Flowable.
        final io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax onSubscribe = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;

        // super.subscribe adds preferenceStore and the altitude and speed streams to subscription
        // before these three are added.
        super.subscribe();
        subscription.add(preferenceStore.observe("overlap")
                .map(Double::parseDouble)
                .subscribe(this::setOverlap,
                        throwable -> log3.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));

        subscription.add(preferenceStore.observe("angle")
                .map(Double::parseDouble)
                .subscribe(this::setAngle,
                        throwable -> log3.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));

        // Boolean.parseBoolean returns false for any string other than a case-insensitive "true",
        // so an unexpected value turns the option off instead of raising an error.
        subscription.add(preferenceStore.observe("make_center_poi")
                .map(Boolean::parseBoolean)
                .subscribe(this::setMakeCenterPoi,
                        throwable -> log3.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));
    }

    @Override
    public LansaNix createLansaNix() {
        // Side overlap is derived as 90% of front overlap. For example, a front overlap of 80
        // gives a side overlap of 72.
        return MissionPlans.createGridPlan(rectangleGenerator, altitude, frontOverlap, frontOverlap * 0.9, cameraPitch, makeCenterPoi, cameraParams);
    }

    @Override
    public void loadDefaults() {
        super.loadDefaults();

        MissionType mode = MissionType.GRID;
        frontOverlap = missionContext.getMissionOverlap(mode);
        cameraPitch  = missionContext.getMissionAngle(mode);
        makeCenterPoi = missionContext.pickByMission(missionContext.isMakeCenterPoi(mode), Boolean.FALSE, ProductExpert.Capability.CENTER_AS_POI, settings);
    }

    @Override
    public void updateFromMissionDetails2(MissionDetails md) {
        super.updateFromMissionDetails2(md);
        if(md.getLansaNix() != null) {
            if(!MissionType.GRID.equals(md.getLansaNix().getMissionType())) {
                throw new RuntimeException("Incorrect mission plan!");
            } else {
                GridLansaNix gridLansaNix = (GridLansaNix) md.getLansaNix();
                altitude = gridLansaNix.getAltitude();
                frontOverlap = gridLansaNix.getFrontOverlap();
                cameraPitch = gridLansaNix.getCameraPitch();
                // Center-as-POI is inferred from the saved heading mode. Only REGION_OF_INTEREST
                // turns it on.
                makeCenterPoi = gridLansaNix.getCameraHeadingType() == HeadingMode.REGION_OF_INTEREST;

                // Center, width, height and orientation are copied from the saved region, with
                // update() called after each assignment. The same values were already applied
                // through getRegion in RegionPlanner.updateFromMissionDetails2.
                RectangularRegion region = gridLansaNix.getSurveyRegion();
                rectangleGenerator.center = GeoUtils2.positionFromList(region.getCenterCoordinate());
                rectangleGenerator.update();
                rectangleGenerator.width = region.getSize().getWidth();
                rectangleGenerator.update();
                rectangleGenerator.height = region.getSize().getHeight();
                rectangleGenerator.update();
                rectangleGenerator.orientation = region.getRotation();
                rectangleGenerator.update();
            }
        }
        // Listeners are notified even when the plan was null and nothing was restored.
        changeNotifier.accept(this);
    }

    @Override
    public RectangularRegion getRegion(MissionDetails md) {
        return ((GridLansaNix) md.getLansaNix()).getSurveyRegion();
    }

    public final void setMakeCenterPoi(boolean enabled) {
        makeCenterPoi = missionContext.pickByMission(enabled, Boolean.FALSE, ProductExpert.Capability.CENTER_AS_POI, settings);
        changeNotifier.accept(this);
    }

    public final void setOverlap(double overlap) {
        frontOverlap = overlap;
        changeNotifier.accept(this);
    }

    public final void setAngle(double angle) {
        cameraPitch = angle;
        changeNotifier.accept(this);
    }

}
