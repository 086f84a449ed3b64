/*
 * Holds one mission plan DTO for a session and serves it to the mission screens: names and
 * descriptions by plan type, altitude reads and writes, and reset logic that moves or splits the
 * plan once photos have been taken. Changes are announced through the updates relay, which
 * subscribers see as a buffered Flowable of session and plan events. Before reset edits the plan
 * in memory it swaps in a fresh copy parsed from JSON, and setSpeed mirrors the altitude into the
 * aircraft preferences. Most plan-type decisions switch on MissionType ordinals, so the constant
 * order matters.
 */
package app.mission.presenter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

import android.content.Context;

import app.common.log.AppPreferences;
import app.drone.type.AppUtils;
import app.geo.math.GeoUtils2;
import app.mission.control.MissionHost;
import app.lansanix.MissionPlans;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import com.synetec.datastructs.Position;
import com.synetec.flightplanner.FlightPlan;
import com.synetec.flightplanner.FlightPlanner;
import com.synetec.flightplanner.LansaNix;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.missiondetails.LansaNixHelper;
import com.synetec.pix4dmapper.common.data.missiondetails.LansaNixSerializer;
import com.synetec.pix4dmapper.common.data.missiondetails.LansaNixTransformer;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Camera;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.CircularLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GeoCoordinate;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GridLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.StagingPlan;
import com.synetec.pix4dmapper.common.data.projectdetails.dto.Size;
import com.synetec.pix4dmapper.frontend.missionmanager.MissionDetailsActivity;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LansaNixPresenter extends BaseMissionSession {

    /**
     * PublishRelay delivers only to current subscribers and keeps no past events; the BUFFER
     * strategy in getObservable queues events for slow consumers instead of dropping them.
     */
    public Relay<SessionEvent> updates = PublishRelay.create();
    public AppPreferences aircraft;
    /**
     * The type given at construction; reset's split test reads this field, while the other
     * switches read the plan's own type.
     */
    public MissionType missionType;
    public final MissionFilesManager filesManager;
    public MissionFilesAdapter filesAdapter;
    public AbstractLansaNix lansaNix;

    public static final Logger log = LoggerFactory.getLogger(MissionDetailsActivity.class);

    public LansaNixPresenter(MissionHost telemetry, AppPreferences aircraft, MissionType missionType, MissionFilesManager filesManager, MissionFilesAdapter filesAdapter, AbstractLansaNix lansaNix) {
        super(telemetry);
        this.aircraft = aircraft;
        this.missionType = missionType;
        this.filesManager = filesManager;
        this.filesAdapter = filesAdapter;
        this.lansaNix = lansaNix;
    }

    @Override
    public MissionType getMissionType() {
        return missionType;
    }

    @Override
    public MissionFilesAdapter getFilesAdapter() {
        return filesAdapter;
    }

    @Override
    public Flowable<SessionEvent> getObservable() {
        return updates.toFlowable(BackpressureStrategy.BUFFER);
    }

    @Override
    public MissionSession getSelf() {
        // The JSON round trip gives the new session its own plan object, so edits in one session
        // do not reach the other; telemetry, preferences and file objects are shared.
        AbstractLansaNix newPlan = lansaNix == null ? null : LansaNixSerializer.fromJson(LansaNixSerializer.toJson(lansaNix));
        return new LansaNixPresenter(telemetry, aircraft, missionType, filesManager, filesAdapter, newPlan);
    }

    @Override
    public String getName(Context context) {
        // The plan's type is read first, so lansaNix must be set here.
        switch (lansaNix.getMissionType().ordinal()) {
            case 0:
                return context.getString(R.string.trajectories);
            case 1:
                return context.getString(R.string.grid_mission);
            case 2:
                return context.getString(R.string.mission_details_activity_double_grid_mission_title);
            case 3:
                return context.getString(R.string.circular_mission);
            default:
                return context.getString(R.string.waypoint_mission);
        }
    }

    @Override
    public String getDescription(Context context, boolean metric) {
        switch (lansaNix.getMissionType().ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
                Size size = LansaNixHelper.getSize(lansaNix);
                double altitude = LansaNixHelper.getAltitude(lansaNix);
                if (metric) {
                    // Metric output rounds width and height but truncates altitude: 100.6 by 50.4
                    // at 60.9 gives 101, 50 and 60.
                    return context.getString(R.string.flight_details_format_mxm_m, Math.round(size.getWidth()), Math.round(size.getHeight()), (int) altitude);
                }
                int width = (int) AppUtils.metersToFeet(size.getWidth());
                // Imperial values truncate after conversion: a height of 100 gives 328, since 100
                // × 3.28084 is about 328.08.
                int height = (int) (size.getHeight() * 3.28084);
                int alt = (int) (altitude * 3.28084);
                return context.getString(R.string.flight_details_format_mxm_ft, width, height, alt);
            case 4:
                return context.getString(R.string.flight_details_format_waypoints);
            default:
                return "Unrecognized mission type";
        }
    }

    @Override
    public double getSpacing() {
        // Unlisted ordinals and a null plan fall back to the altitude stored in the aircraft
        // preferences.
        if (lansaNix != null) {
            switch (lansaNix.getMissionType().ordinal()) {
                case 0:
                    return ((PolygonLansaNix) lansaNix).getAltitude();
                case 1:
                case 2:
                    return ((GridLansaNix) lansaNix).getAltitude();
                case 3:
                    return ((CircularLansaNix) lansaNix).getAltitude();
            }
        }
        return aircraft.getAltitude();
    }

    @Override
    public File getMissionDir() {
        return filesAdapter == null ? null : filesAdapter.getMissionDir();
    }

    @Override
    public AbstractLansaNix getLansaNix() {
        return lansaNix;
    }

    @Override
    public void setSpeed(double spacing) {
        // The value becomes the plan's altitude for the four area types and is always stored in
        // the aircraft preferences, which getSpacing reads when there is no plan.
        if (lansaNix != null) {
            switch (lansaNix.getMissionType().ordinal()) {
                case 0:
                    ((PolygonLansaNix) lansaNix).setAltitude(spacing);
                    break;
                case 1:
                case 2:
                    ((GridLansaNix) lansaNix).setAltitude(spacing);
                    break;
                case 3:
                    ((CircularLansaNix) lansaNix).setAltitude(spacing);
                    break;
            }
        }
        aircraft.setAltitude(spacing);
    }

    @Override
    public void setMissionDir(File missionDir) {
        // filesAdapter must already be set; there is no null check.
        filesAdapter.setMissionDir(missionDir);
    }

    @Override
    public void setFilesAdapter(MissionFilesAdapter filesAdapter) {
        this.filesAdapter = filesAdapter;
        // The session takes the adapter's plan before announcing the change, so listeners see the
        // new plan.
        this.lansaNix = filesAdapter.getLansaNix();
        updates.accept(new SessionChangedEvent(this));
    }

    @Override
    public void updatePlan(LansaNix newPlan) {
        // The speed percent comes from the aircraft's current speed level; the event carries the
        // planner-side plan, not the converted DTO.
        lansaNix = LansaNixTransformer.createDtoLansaNixFromFlightPlanner(newPlan, LansaNixHelper.speedLevelToSpeedPercent(aircraft.getSpeedLevel()));
        updates.accept(new PlanEvent(this, newPlan));
    }

    @Override
    public void setCenter(Location2D center) {
        log.debug("No need to do anything here - legacy stuff");
    }

    @Override
    public void reset(int photosTaken) {
        // Cleared before anything else, so these inherited collections stay empty even when the
        // conversion below fails and the method returns early.
        photos.clear();
        positions.clear();
        Camera camera = filesAdapter.getMissionDetails().getCaptureDevice().getCamera();
        StagingPlan stagingPlan = filesAdapter.getMissionDetails().getStagingPlan();
        LansaNix plan = LansaNixTransformer.createFlightPlannerLansaNixFromDto(this.lansaNix, camera, stagingPlan);
        if (plan == null) {
            log.warn("Null mission plan in updateMissionFollowingCompletion()");
            return;
        }
        FlightPlan flightplan = FlightPlanner.createFlightPlan(plan);

        if (MissionType.GRID == missionType) {
            GridLansaNix gridPlan = (GridLansaNix) this.lansaNix;

            // Example: ten line waypoints and 4 photos taken give 5 < 10, so the grid is split;
            // with 9 or more photos it falls through to the whole-plan shift below.
            if ((photosTaken + 1) < flightplan.getLineWaypoints().size()) {
                // Partial reset: the grid is split into the part already flown and the remaining part
                GeoCoordinate missionCenter = null;
                int centerType = this.lansaNix.getMissionType().ordinal();
                if (centerType == 0 || centerType == 1 || centerType == 2 || centerType == 3) {
                    missionCenter = LansaNixHelper.getRectangularRegion(this.lansaNix).getCenterCoordinate();
                }
                Position planCenter;
                if (missionCenter != null) {
                    planCenter = GeoUtils2.positionFromList(missionCenter);
                } else {
                    // Without a rectangular center, the NaN position carries into both destination
                    // points computed below.
                    planCenter = new Position(Double.NaN, Double.NaN);
                }

                double firstLineToFourthLine = MissionPlans.firstToFourthDistance(flightplan);
                // Integer division: 5 photos count as 2 lines.
                int baseLineCount = photosTaken / 2;
                double planWidth = 0.0;
                int widthType = this.lansaNix.getMissionType().ordinal();
                if (widthType == 0 || widthType == 1 || widthType == 2 || widthType == 3) {
                    planWidth = LansaNixHelper.getRectangularRegion(this.lansaNix).getSize().getWidth();
                }
                // Clamped to at least 10 and at most the plan width. Example: 4 photos give 2
                // lines; with 30 from the first to the fourth line that is 60, below a width of
                // 200, so the blue area is 60 and the remaining area 140, with centers 30 and 70
                // from the plan center on opposite sides across the rotation. A plan narrower than
                // 10 gives a negative remaining width.
                double blueAreaWidth = Math.max(10, Math.min(baseLineCount * firstLineToFourthLine, planWidth));
                double remainingArea = (planWidth - blueAreaWidth);
                double rotation = gridPlan.getSurveyRegion().getRotation();

                Position BlueAreaCenter = GeoUtils2.destinationPoint(planCenter, blueAreaWidth / 2, rotation - 90);
                Position RemainingAreaCenter = GeoUtils2.destinationPoint(planCenter, remainingArea / 2, rotation + 90);

                // Captures the current adapter so the callback updates that adapter even if the
                // field is reassigned before the callback runs.
                MissionFilesAdapter finalFilesAdapter = filesAdapter;

                filesManager.readAndWriteJsonFiles(missionFilesAdapter -> {
                    // This local shadows the field: the callback edits the plan read from disk,
                    // giving it the remaining-area center and the blue-area width, then hands that
                    // plan to the captured adapter.
                    GridLansaNix lansaNix = (GridLansaNix) missionFilesAdapter.getLansaNix();
                    lansaNix.getSurveyRegion().setCenterCoordinate(new GeoCoordinate(RemainingAreaCenter.getLatitude(), RemainingAreaCenter.getLongitude()));
                    lansaNix.getSurveyRegion().getSize().setWidth(blueAreaWidth);
                    finalFilesAdapter.setLansaNix(missionFilesAdapter.getLansaNix());
                }, filesAdapter.getMissionDir(), filesAdapter.getDrone(), filesAdapter.getMissionMode());
                updates.accept(new SessionChangedEvent(this));

                // Parsed anew before the in-memory edits, so plan objects handed out earlier keep
                // their values.
                this.lansaNix = LansaNixSerializer.fromJson(LansaNixSerializer.toJson(this.lansaNix));

                // The in-memory plan gets the blue-area center and the remaining width, the
                // opposite pairing from what was written to disk; PlanChangedEvent then announces
                // it.
                setPlanCenter(this.lansaNix, BlueAreaCenter);
                GridLansaNix gridLansaNix = (GridLansaNix) this.lansaNix;
                gridLansaNix.getSurveyRegion().getSize().setWidth(remainingArea);
                updates.accept(new PlanChangedEvent(this.lansaNix));

                return;
            }
        }

        // Reached by non-grid sessions and by grids where photosTaken + 1 is not below the line
        // waypoint count; zero photos leave the plan as it is.
        if (photosTaken > 0) {
            switch (lansaNix.getMissionType().ordinal()) {
                case 0:
                case 1:
                case 2:
                case 3:
                    GeoCoordinate center = LansaNixHelper.getCenterCoordinate(lansaNix);
                    Position point = new Position(center.getLatitude(), center.getLongitude());
                    double width = LansaNixHelper.getSize(lansaNix).getWidth();
                    double rotation = 0.0;

                    switch (lansaNix.getMissionType().ordinal()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            rotation = LansaNixHelper.getRectangularRegion(lansaNix).getRotation();
                            break;
                    }

                    // Shift the plan sideways by its width plus the photo front spacing
                    double fullMissionOverlap = flightplan.getPhotoFrontSpacing() + width;
                    // Example: width 200 plus a front spacing of 20 moves the center 220 along
                    // rotation + 90.
                    Position newCenter = GeoUtils2.destinationPoint(point, fullMissionOverlap, rotation + 90);

                    this.lansaNix = LansaNixSerializer.fromJson(LansaNixSerializer.toJson(lansaNix));
                    setPlanCenter(this.lansaNix, newCenter);

                    updates.accept(new SessionChangedEvent(this));
                    break;
            }
        }
    }

    /**
     * Ordinals 1 to 3 move the rectangular region's center, ordinal 0 goes through the polygon
     * helper, and any other type is left unchanged. It is final, so subclasses cannot change how
     * reset recenters plans.
     */
    public final void setPlanCenter(AbstractLansaNix plan, Position newCenter) {
        GeoCoordinate geoCenter = new GeoCoordinate(newCenter.getLatitude(), newCenter.getLongitude());
        switch (plan.getMissionType().ordinal()) {
            case 1:
            case 2:
            case 3:
                LansaNixHelper.getRectangularRegion(plan).setCenterCoordinate(geoCenter);
                break;
            case 0:
                PolygonLansaNix polygonLansaNix = (PolygonLansaNix) plan;
                LansaNixHelper.setPolygonCenter(polygonLansaNix, geoCenter);
                break;
        }
    }
}
