/*
 * Plans a circular mission around a point of interest, over the rectangular region that
 * RegionPlanner provides. The POI, the overlap and the POI altitude are passed with that rectangle
 * to MissionPlans.createCircularPlan. Each setter and each restore from MissionDetails pushes the
 * planner to changeNotifier so that listeners can regenerate the plan. The overlap preference
 * stream is added on top of the base altitude and speed streams.
 */
package app.mission.doublegrid;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpert;
import app.lansanix.MissionPlans;

import com.synetec.datastructs.Position;
import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.CircularLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.RectangularRegion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CirclePlanner extends RegionPlanner {
    public static final Logger log5 = LoggerFactory.getLogger(CirclePlanner.class);

    /**
     * Restoring a saved plan fills this from its angle between photos, so for circular missions it
     * holds that value and not a percentage.
     */
    public double frontOverlap;
    public double poiAltitude;
    public Position poi;

    public CirclePlanner(CameraParamsDescriptor cameraParams, final Position point_of_interest, AppPreferences missionContext1, ProductExpert settings) {
        super(cameraParams, missionContext1, settings);
        poi = point_of_interest;
        // A null POI becomes a (0,0,0) position, so createLansaNix gets a non-null point unless
        // setPoi later passes null.
        if( poi == null)
            poi = new Position(0.0,0.0,0.0);
    }

    @Override
    public void subscribe() {
        super.subscribe();

        // Preference values arrive as strings and are parsed to double. A parse failure goes to
        // the error handler, which logs it, and the stream then ends.
        subscription.add(preferenceStore.observe("overlap")
                .map(Double::parseDouble)
                .subscribe(this::setOverlap,
                        throwable -> log5.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE));
    }

    @Override
    public LansaNix createLansaNix() {

        return MissionPlans.createCircularPlan(poi, rectangleGenerator, altitude, frontOverlap, poiAltitude, cameraParams);
    }

    @Override
    public void loadDefaults() {
        super.loadDefaults();
        MissionType type = MissionType.CIRCULAR;
        frontOverlap = missionContext.getMissionOverlap(type);

        // The POI altitude starts at zero. In this class only a restored plan changes it.
        poiAltitude =0 ;
    }

    @Override
    public void setPoi(Position poi) {
        this.poi = poi;
        changeNotifier.accept(this);
    }

    @Override
    public void updateFromMissionDetails2(MissionDetails md) {
        super.updateFromMissionDetails2(md);
        if(md.getLansaNix() != null) {
            // A plan of any other mission type throws a RuntimeException, after super has already
            // replaced the camera parameters.
            if(!MissionType.CIRCULAR.equals(md.getLansaNix().getMissionType())) {
                throw new RuntimeException("Incorrect mission plan!");
            } else {
                CircularLansaNix circularLansaNix = (CircularLansaNix) md.getLansaNix();
                altitude = circularLansaNix.getAltitude();
                frontOverlap = circularLansaNix.getAngleBetweenPhotos();
                poiAltitude = circularLansaNix.getPoiAltitude();
            }
        }
        changeNotifier.accept(this);
    }

    @Override
    public RectangularRegion getRegion(MissionDetails md) {
        return ((CircularLansaNix) md.getLansaNix()).getSurveyRegion();
    }

    public final void setOverlap(double overlap) {
        frontOverlap = overlap;
        changeNotifier.accept(this);
    }
}
