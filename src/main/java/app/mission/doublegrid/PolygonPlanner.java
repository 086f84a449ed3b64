/*
 * Plans a polygon mission over a free-form PolygonArea, using front overlap, camera pitch and a
 * center-as-POI flag. Settings come from preferences at construction and through subscribe, or
 * from a saved PolygonLansaNix whose outline is loaded back into the area's vertices.
 * createLansaNix passes the polygon and the settings to MissionPlans.createPolygonPlan, and each
 * setter fires changeNotifier.
 */
package app.mission.doublegrid;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpert;
import app.lansanix.MissionPlans;
import app.geo.math.GeoUtils2;
import app.shape.area.PolygonArea;

import com.synetec.datastructs.Position;
import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonRegion;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PolygonPlanner extends MissionPlanner {
    public static final Logger log4 = LoggerFactory.getLogger(PolygonPlanner.class);

    public double frontOverlap;

    public final PolygonArea polygonArea;
    public double cameraPitch;
    public boolean makeCenterPoi;

    public PolygonPlanner(CameraParamsDescriptor cameraParams, AppPreferences missionContext, ProductExpert settings) {
        super(cameraParams, new PolygonArea(missionContext, settings), missionContext, settings);
        // This is the same object as generator. It is still null while the super constructor runs
        // loadDefaults, so loadDefaults does not use it.
        polygonArea = (PolygonArea) generator;
    }

    @Override
    public void subscribe() {
        final io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax onSubscribe = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;

        super.subscribe();

        // The overlap, angle and center-as-POI streams are added after the base altitude and speed
        // streams. Each one parses its preference string before calling its setter.
        subscription.add(preferenceStore.observe("overlap")
                .map(Double::parseDouble)
                .subscribe(this::setOverlap,
                        throwable -> log4.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));

        subscription.add(preferenceStore.observe("angle")
                .map(Double::parseDouble)
                .subscribe(this::setAngle,
                        throwable -> log4.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));

        subscription.add(preferenceStore.observe("make_center_poi")
                .map(Boolean::parseBoolean)
                .subscribe(this::setMakeCenterPoi,
                        throwable -> log4.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));
    }

    @Override
    public LansaNix createLansaNix() {
        // Side overlap is 90% of front overlap; for example, a front overlap of 75 gives a side
        // overlap of 67.5.
        double sidePointOverlap = frontOverlap * 0.9;
        return MissionPlans.createPolygonPlan(polygonArea, altitude, frontOverlap, sidePointOverlap, cameraPitch, makeCenterPoi, cameraParams);
    }

    @Override
    public void loadDefaults() {
        super.loadDefaults();
        MissionType mode = MissionType.POLYGON;
        frontOverlap = missionContext.getMissionOverlap(mode);
        cameraPitch  = missionContext.getMissionAngle(mode);
        makeCenterPoi = missionContext.pickByMission(missionContext.isMakeCenterPoi(mode), Boolean.FALSE, ProductExpert.Capability.CENTER_AS_POI, settings);
    }

    @Override
    public void updateFromMissionDetails2(MissionDetails md) {
        super.updateFromMissionDetails2(md);
        if(md.getLansaNix() != null) {
            // Any other mission type raises a RuntimeException, after super has already replaced
            // the camera parameters.
            if(!MissionType.POLYGON.equals(md.getLansaNix().getMissionType())) {
                throw new RuntimeException("Incorrect mission plan!");
            } else {
                PolygonLansaNix polygonLansaNix = (PolygonLansaNix) md.getLansaNix();
                PolygonRegion polygonRegion = polygonLansaNix.getSurveyRegion();
                // The center is moved first. The vertices are then replaced below and the center
                // is recomputed from them.
                polygonArea.moveCenter(GeoUtils2.positionFromList(polygonRegion.getCenterCoordinate()));
                List<Position> vertices = new ArrayList<>();
                for(List<Double> geo : polygonRegion.getOutlineCoordinates()) {
                    // Outline coordinates are stored longitude first, so index 1 is latitude and
                    // index 0 is longitude. For example, [6.6, 46.5] becomes latitude 46.5,
                    // longitude 6.6.
                    vertices.add(new Position(geo.get(1), geo.get(0)));
                }
                polygonArea.clearSelection();
                polygonArea.vertices.clear();
                polygonArea.vertices.addAll(vertices);
                polygonArea.updateCenterFromVertices();
                // onMoved reports the new vertices. onChanged, fired after the orientation is set,
                // reaches MissionPlanner.onDrop, so listeners are notified before altitude,
                // overlap, pitch and POI below are restored.
                polygonArea.onMoved.accept(polygonArea);
                // The saved plan's flight direction becomes the area orientation.
                polygonArea.orientation = polygonLansaNix.getFlightDirection();
                polygonArea.onChanged.accept(polygonArea);
                altitude = polygonLansaNix.getAltitude();
                frontOverlap = polygonLansaNix.getFrontOverlap();
                cameraPitch = polygonLansaNix.getCameraPitch();
                // Only the REGION_OF_INTEREST heading mode turns center-as-POI on.
                makeCenterPoi = polygonLansaNix.getCameraHeadingType() == HeadingMode.REGION_OF_INTEREST;
            }
        }
        changeNotifier.accept(this);
    }

    public final void setMakeCenterPoi(boolean enabled) {
        // Unlike loadDefaults, this stores the value as given, without going through
        // pickByMission.
        makeCenterPoi = enabled;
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
