/*
 * Shared base for the mission planners. It owns the area shape, the preference observer and the
 * camera parameters, and turns a plan built by a subclass into flat display lists. The constructor
 * loads defaults and watches the shape's onChanged, and subscribe adds the preference streams.
 * Setters and listeners push the planner to changeNotifier so that consumers can call
 * generateLansaNix again. generateLansaNix asks the subclass for a LansaNix, runs
 * FlightPlanner.createFlightPlan, and fills the display lists from either the circle path or the
 * line waypoints.
 */
package app.mission.doublegrid;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import app.common.log.AppPreferences;
import app.flight.expert.ProductExpert;
import app.lansanix.PreferenceObserver;
import app.shape.area.AreaShape;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import com.synetec.datastructs.Attitude;
import com.synetec.datastructs.Position;
import com.synetec.flightplanner.FlightPlan;
import com.synetec.flightplanner.FlightPlanner;
import com.synetec.flightplanner.Location;
import com.synetec.flightplanner.LansaNix;
import com.synetec.flightplanner.Waypoint;
import com.synetec.flightplanner.WaypointOptions;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.CameraParameters;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for all mission planners: holds the area shape and shared preferences, and turns a
 * LansaNix into display lists.
 */
public abstract class MissionPlanner implements Disposable {

    public static final Logger log = LoggerFactory.getLogger(MissionPlanner.class);

    /**
     * Holds the constructor's subscription to the area shape. dispose() disposes it permanently.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Holds the preference subscriptions added by subscribe(). dispose() only clears it, so a
     * later subscribe() can fill it again.
     */
    public CompositeDisposable subscription = new CompositeDisposable();

    public final PreferenceObserver preferenceStore;
    public final ProductExpert settings;
    public final AppPreferences missionContext;

    public final AreaShape generator;
    public CameraParamsDescriptor cameraParams;
    public double altitude;

    public LansaNix lansaNix;

    // Generated flight plan
    public final List<Position> positions = new CopyOnWriteArrayList<>();
    /**
     * Holds the circle tangent indices returned by the flight plan; they point into positions. The
     * list is empty for line plans.
     */
    public final List<Integer> tangentIndices = new CopyOnWriteArrayList<>();
    /**
     * captureFlags and attitudes get one entry per line waypoint, parallel to positions. Both stay
     * empty for circle plans.
     */
    public final List<Boolean> captureFlags = new CopyOnWriteArrayList<>();
    public final List<Attitude> attitudes = new CopyOnWriteArrayList<>();

    /**
     * toSerialized lets accept be called from several threads, while subscribers receive the calls
     * one at a time.
     */
    public final Relay<MissionPlanner> changeNotifier = PublishRelay.<MissionPlanner>create().toSerialized();
    /**
     * This flag is set on the first generateLansaNix run, so an invalid shape is re-centered at
     * most once.
     */
    public boolean prepared = false;

    public MissionPlanner(CameraParamsDescriptor cameraParams, AreaShape areaGenerator, AppPreferences missionContext, ProductExpert settings) {
        this.cameraParams = cameraParams;
        this.generator = areaGenerator;
        this.settings = settings;
        this.missionContext = missionContext;
        this.preferenceStore = new PreferenceObserver(missionContext.mPreferences);

        // loadDefaults runs before any subclass constructor body. Overrides can use missionContext
        // and settings, but not subclass fields assigned in those constructors.
        loadDefaults();

        // Every shape change is forwarded to changeNotifier through onDrop.
        disposables.add(areaGenerator.onChanged
                .toFlowable(io.reactivex.BackpressureStrategy.DROP)
                .subscribe(this::onDrop,
                        throwable -> log.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE));
    }

    public void subscribe() {
        final io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax onSubscribe = io.reactivex.internal.operators.flowable.FlowableInternalHelper.RequestMax.INSTANCE;

        // Overall preferences
        subscription.add(preferenceStore);


        subscription.add(preferenceStore.observe("altitude")
                .map(Double::parseDouble)
                .subscribe(this::setAltitude,
                        throwable -> log.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));

        subscription.add(preferenceStore.observe("speed_level")
                .map(Double::parseDouble)
                .subscribe(this::onSpeedLevel,
                        throwable -> log.error("Error in Rx sub", throwable),
                        io.reactivex.internal.functions.Functions.EMPTY_ACTION, onSubscribe));
    }

    public void generateLansaNix() {
        try {
        if(generator == null) {
            return;
        }
        // An invalid shape gets setCenter with its current center, and only before the first plan.
        // After prepared is set, an invalid shape goes to createLansaNix as it is.
        if(!prepared && !generator.isValid()) {
            generator.setCenter(generator.center);
        }
        prepared = true;

        lansaNix = createLansaNix();
        // A null plan, as FreeFlightPlanner returns, leaves the previous display lists untouched.
        if (lansaNix == null) {
            return;
        }
        FlightPlan flightPlan = FlightPlanner.createFlightPlan(lansaNix);

        positions.clear();
        tangentIndices.clear();
        captureFlags.clear();
        attitudes.clear();

        // Circle plans take the altitude from each path location. Line waypoints below use the
        // planner's altitude field instead.
        if (flightPlan.getCirclePath().size() > 0) {
            for (Location path : flightPlan.getCirclePath()) {
                positions.add(new Position(path.getCoordinate2D().getLatitude(),
                        path.getCoordinate2D().getLongitude(),
                        path.getAltitude()));
            }

            tangentIndices.addAll(flightPlan.getCircleTangentIndices());
        } else {
            boolean capturing = true;
            for (Waypoint wpx : flightPlan.getLineWaypoints()) {
                positions.add(new Position(wpx.getLocation().getCoordinate2D().getLatitude(),
                        wpx.getLocation().getCoordinate2D().getLongitude(),
                        altitude));
                if (wpx.getFlags().contains(WaypointOptions.BEGIN_CAPTURE)) {
                    capturing = false;
                } else if (wpx.getFlags().contains(WaypointOptions.END_CAPTURE)) {
                    capturing = true;
                }
                captureFlags.add(capturing);
                attitudes.add(new Attitude(wpx.getCameraOrientation().getYaw(),
                        wpx.getCameraOrientation().getPitch(),
                        wpx.getCameraOrientation().getRoll()));
            }
        }
    } catch (NullPointerException ex) {
        // A NullPointerException anywhere in planning is logged and swallowed. The display lists
        // can then be left cleared or only partly filled.
        log.error("Error making mission plan",  ex);
    }

    }

    public List<Position> getPositions() {
        // Returns a copy, so callers can iterate without seeing a later regeneration.
        return new ArrayList<>(positions);
    }

    @Override
    public void dispose() {
        disposables.dispose();
        if (subscription != null) {
            subscription.clear();
        }
    }

    public LansaNix getLansaNix() {
        // Builds the plan lazily, without refreshing the display lists.
        if (lansaNix == null) {
            log.warn("LansaNix requested when not yet prepared; generate on demand.");
            lansaNix = createLansaNix();
        }
        return lansaNix;
    }

    @Override
    public boolean isDisposed() {
        return disposables.isDisposed();
    }

    /**
     * The speed level is not stored. It only triggers a change notification.
     */
    public void onSpeedLevel(Double speed) {
        changeNotifier.accept(this);
    }

    public void onDrop(AreaShape generator) {
        changeNotifier.accept(this);
    }

    public abstract LansaNix createLansaNix();

    public void loadDefaults() {
        altitude = missionContext.getAltitude();
    }

    public void setPoi(Position poi) {
    }

    public final void setAltitude(double altitude) {
        this.altitude = altitude;
        changeNotifier.accept(this);
    }

    public void updateFromMissionDetails2(MissionDetails md) {
        // Camera parameters are rebuilt from the mission's capture device. A mission without one
        // fails here, before any subclass restores anything.
        CameraParameters cameraParameters = md.getCaptureDevice().getCamera().getParameters();
        cameraParams = new CameraParamsDescriptor(cameraParameters.getFocalLength(), cameraParameters.getSensorWidth(), cameraParameters.getImageWidth(), cameraParameters.getImageHeight(), cameraParameters.getPhotoIntervalMin());
    }
}
