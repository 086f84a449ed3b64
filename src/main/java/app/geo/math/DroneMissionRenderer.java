/*
 * Draws a project's missions on the map and edits the selected mission's plan over the map with
 * GL. Map work is staged: addMissions fills pendingMissions and other calls queue runnables in
 * pendingActions. publishPlanState then swaps in the missions and drains the queue on the main
 * thread. selectedItemSubject, intSubject and countSubject publish selections to listeners. For
 * planning, showPlan installs a PlanOverlay and regenerates it on each planner change. glRenderer
 * draws it on the GL thread, running glActions only once a projection exists, and onTouch forwards
 * touches to it.
 */
package app.geo.math;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.views.MapView;

import app.core.AppContext;
import app.drone.type.AppUtils;
import app.flightplan.overlay.PlanOverlay;
import app.gl.overlay.PolylineOverlay;
import app.gl.overlay.TexturedOverlay;
import app.map.render.MapProjection;
import app.mission.doublegrid.MissionPlanner;
import app.mission.presenter.SessionManager;

import b.a.a.a.w.t0.texture.LocationConverter;

import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Photo;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Waypoint;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Maybe;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Draws the missions of a project on the map: each mission's planned waypoints as a line (the
 * selected one highlighted), the selected mission's flight trace, and a marker on its highlighted
 * photo. Map work is queued in {@link #pendingActions} and run on the main thread by
 * {@link #publishPlanState()}.
 */
public class DroneMissionRenderer {

    public static final Logger LOG = LoggerFactory.getLogger(DroneMissionRenderer.class);

    public final MapView mapView;
    public final List<MissionDetails> missions = new ArrayList<>();
    /** Missions handed over but not drawn yet. */
    public final List<MissionDetails> pendingMissions = new ArrayList<>();
    /**
     * Any thread may add work here, but it runs only when publishPlanState drains it on the main
     * thread, so queued work waits for the next call.
     */
    public final Queue<Runnable> pendingActions = new ConcurrentLinkedQueue<>();
    /** Planners of the shown missions, for those that have one. */
    public final List<MissionPlanner> plans = new ArrayList<>();
    public MissionDetails selectedMission;
    public final BehaviorSubject<MissionDetails> selectedItemSubject = BehaviorSubject.create();
    /** Index of a mission selected on the map. */
    public final PublishSubject<Integer> intSubject = PublishSubject.create();
    /** Index of a photo of the selected mission asked to be shown. */
    public final PublishSubject<Integer> countSubject = PublishSubject.create();
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    public final List<PathOverlay> planLayers = new ArrayList<>();
    public PathOverlay traceLayer;
    public Marker photoMarker;
    /**
     * -1 means no photo is highlighted.
     */
    public int highlightedPhoto = -1;

    public DroneMissionRenderer(MapView mapView) {
        this.mapView = mapView;
    }

    public void addMissions(List<MissionDetails> details) {
        // Locked because publishPlanState reads this list on the main thread. Each call replaces
        // the previous list, so two calls before publishing keep only the second.
        synchronized (pendingMissions) {
            pendingMissions.clear();
            pendingMissions.addAll(details);
        }
    }

    public List<MissionPlanner> getPlans() {
        return plans;
    }

    /** The plans to frame when the given mission is the selected one. */
    public List<MissionPlanner> loadPlans(MissionDetails item) {
        // Returns the shared plans list whatever mission is given.
        return plans;
    }

    /**
     * Selects a mission of the list; with {@code notify} the selection is also published as if it
     * was made on the map.
     */
    public void selectMission(int index, boolean notify) {
        publishPlanState();
        // An index outside missions leaves the selection and the subjects untouched; for example,
        // index 3 with three missions returns here.
        if (index < 0 || index >= missions.size()) {
            return;
        }
        selectedMission = missions.get(index);
        // Photo indices belong to one mission, so the previous mission's highlight is dropped.
        highlightedPhoto = -1;
        selectedItemSubject.onNext(selectedMission);
        // The redraw is queued rather than run, so the new selection's wider line appears at the
        // next publishPlanState.
        pendingActions.add(this::drawPlans);
        if (notify) {
            intSubject.onNext(index);
        }
    }

    /** Asks for a photo of the selected mission to be shown, on the map and by the listeners. */
    public void requestHighlight(int photoIndex) {
        highlightPhoto(photoIndex);
        countSubject.onNext(photoIndex);
    }

    public void highlightPhoto(int photoIndex) {
        highlightedPhoto = photoIndex;
        if (photoMarker != null) {
            // The old marker is removed first, so at most one photo marker is on the map.
            mapView.removeMarker(photoMarker);
            photoMarker = null;
        }
        Photo photo = selectedPhoto(photoIndex);
        // Without a photo location the old marker is still cleared, while highlightedPhoto keeps
        // the requested index. The label is 1-based, so index 0 shows "Photo 1".
        if (photo != null && photo.getPose() != null && photo.getPose().getLocation() != null) {
            LatLng latLng = new LatLng(photo.getPose().getLocation().getLatitude(),
                    photo.getPose().getLocation().getLongitude());
            photoMarker = new Marker(mapView, "Photo " + (photoIndex + 1), null, latLng);
            mapView.addMarker(photoMarker);
        }
        refresh();
    }

    private Photo selectedPhoto(int photoIndex) {
        if (selectedMission == null || selectedMission.getActual() == null
                || selectedMission.getActual().getPhotos() == null) {
            return null;
        }
        List<Photo> photos = selectedMission.getActual().getPhotos();
        // A negative or too-large index gives null, which leaves no marker.
        return photoIndex >= 0 && photoIndex < photos.size() ? photos.get(photoIndex) : null;
    }

    /** Emits this renderer once the pending missions are drawn. */
    public Maybe<DroneMissionRenderer> whenAllLoaded() {
        // fromCallable calls publishPlanState again on every subscription and always emits this
        // renderer, never completing empty.
        return Maybe.fromCallable(() -> {
            publishPlanState();
            return this;
        });
    }

    public void resetPathLayer() {
        if (traceLayer != null) {
            // The layer stays on the map with no points, and setPathPoints reuses it.
            traceLayer.clearPath();
        }
    }

    public void setPathPoints(List<Position> points) {
        // Created once, on first use, and reused for every later trace.
        if (traceLayer == null) {
            traceLayer = new PathOverlay(Color.YELLOW, 4f);
            mapView.addOverlay(traceLayer);
        }
        traceLayer.clearPath();
        for (Position position : points) {
            // Points that fail isValidCoordinate are skipped rather than drawn.
            if (AppUtils.isValidCoordinate(position.getLatitude(), position.getLongitude())) {
                traceLayer.addPoint(position.getLatitude(), position.getLongitude());
            }
        }
    }

    /**
     * Takes the pending missions in and runs the queued map work, on the main thread.
     */
    public void publishPlanState() {
        AppUtils.runOnMainThread(() -> {
            // Missions are replaced as a whole while the lock is held. The lines are redrawn here
            // only when new missions arrived.
            synchronized (pendingMissions) {
                if (!pendingMissions.isEmpty()) {
                    missions.clear();
                    missions.addAll(pendingMissions);
                    pendingMissions.clear();
                    drawPlans();
                }
            }
            Runnable action;
            // Drains until the queue is empty, which includes actions added while draining.
            while ((action = pendingActions.poll()) != null) {
                action.run();
            }
            refresh();
        });
    }

    /** One line a mission through its planned waypoints; the selected mission's is drawn wider. */
    public void drawPlans() {
        // Every old line is removed first, so repeated calls never stack duplicate lines.
        for (PathOverlay layer : planLayers) {
            mapView.removeOverlay(layer);
        }
        planLayers.clear();
        for (MissionDetails mission : missions) {
            // Compared by identity, so only the exact selected object is highlighted: cyan at
            // width 5 against white at width 3.
            boolean selected = mission == selectedMission;
            PathOverlay layer = new PathOverlay(selected ? Color.CYAN : Color.WHITE, selected ? 5f : 3f);
            // A mission without a plan still gets an empty layer, so planLayers follows the order
            // of missions.
            if (mission.getFlightPlan() != null && mission.getFlightPlan().getWaypoints() != null) {
                for (Waypoint waypoint : mission.getFlightPlan().getWaypoints()) {
                    if (waypoint.getLocation() != null) {
                        layer.addPoint(waypoint.getLocation().getLatitude(), waypoint.getLocation().getLongitude());
                    }
                }
            }
            planLayers.add(layer);
            mapView.addOverlay(layer);
        }
    }

    /** Redraws the highlight of a newly selected mission while subscribed. */
    public void subscribe() {
        // Each selection queues a redraw that waits for publishPlanState, and selectMission queues
        // its own as well.
        subscriptions.add(selectedItemSubject.subscribe(item -> pendingActions.add(this::drawPlans)));
    }

    public void refresh() {
        mapView.invalidate();
    }

    /* The mission screen's plan: a planning tool drawn with GL over the map, edited by touch. */

    /** The plan on the map, once there is one. */
    public PlanOverlay selectedItem;
    /**
     * A BehaviorSubject replays the latest plan, so selectedOverlay answers at once for late
     * subscribers.
     */
    public final BehaviorSubject<PlanOverlay> selectedOverlaySubject = BehaviorSubject.create();
    /** The drone's flight path during a mission. */
    public PolylineOverlay pathLayer;
    /** Markers of the pictures taken during a mission. */
    public final List<TexturedOverlay> photoMarkers = new CopyOnWriteArrayList<>();
    /** The GL surface's projection, set when the surface has a size. */
    public MapProjection projection;
    /** Work that needs the GL context (programs, textures, new overlays), run on the GL thread. */
    public final Queue<Runnable> glActions = new ConcurrentLinkedQueue<>();
    public final CompositeDisposable planSubscriptions = new CompositeDisposable();

    /** The plan on the map: at once if there is one, else when it is made. */
    public Single<PlanOverlay> selectedOverlay() {
        // Waits for the first plan if none is shown yet, and signals an error if the subject
        // completes without one.
        return selectedOverlaySubject.firstOrError();
    }

    /** The planner of the plan on the map. */
    public Single<MissionPlanner> planner() {
        return selectedOverlay().map(overlay -> overlay.session);
    }

    /** Runs the action on the GL thread, once the surface is made. */
    public void onGlThread(Runnable action) {
        // The action runs in onDrawFrame only once projection is set, and requestRender does
        // nothing until surfaceView is assigned.
        glActions.add(action);
        requestRender();
    }

    /**
     * Makes the overlay the plan of the map, being planned: each change of its planner makes the
     * plan (flight lines, waypoints) again and hands it to the session.
     */
    public void showPlan(PlanOverlay overlay, SessionManager sessionManager) {
        // The previous plan is deselected and disposed before it is replaced.
        if (selectedItem != null) {
            selectedItem.setSelectionState(PlanOverlay.SelectionState.UNSELECTED);
            selectedItem.dispose();
        }
        // Dropping the old planner's subscription stops its changes from regenerating a plan that
        // is no longer shown.
        planSubscriptions.clear();
        selectedItem = overlay;
        MissionPlanner planner = overlay.session;
        // With LATEST, changes arriving faster than they are handled are dropped except the
        // newest. Each handled change regenerates the plan, refreshes its markers and asks for a
        // frame.
        planSubscriptions.add(planner.changeNotifier.toFlowable(BackpressureStrategy.LATEST)
                .subscribe(changed -> {
                    changed.generateLansaNix();
                    overlay.refreshMarkers();
                    requestRender();
                }, error -> LOG.error("Error in Rx sub (plan)", error)));
        // The session gets its own stream of getLansaNix results, which planSubscriptions does not
        // hold.
        sessionManager.subscribePlans(planner.changeNotifier.toFlowable(BackpressureStrategy.LATEST)
                .map(MissionPlanner::getLansaNix));
        overlay.setSelectionState(PlanOverlay.SelectionState.SELECTED_PLANNING);
        overlay.bindMapState(new MapViewport(mapView));
        // Emitting the planner through its own changeNotifier triggers the first generation for
        // both subscribers above.
        planner.changeNotifier.accept(planner);
        // Made once, with the first plan's stroke width and the current projection, which is still
        // null until the surface has a size.
        if (pathLayer == null) {
            pathLayer = new PolylineOverlay(projection, Color.YELLOW, overlay.strokeWidth);
        }
        // Published last, so subscribers of selectedOverlay receive a fully set-up overlay.
        selectedOverlaySubject.onNext(overlay);
    }

    /** Asks the GL surface for a new frame. */
    public void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    /** The GL surface over the map the plan is drawn on. */
    public GLSurfaceView surfaceView;

    /** The GL side of the renderer: GLSurfaceView calls these on its GL thread. */
    public final GLSurfaceView.Renderer glRenderer = new GLSurfaceView.Renderer() {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            // A transparent clear colour with alpha blending lets the map show through the plan.
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            AppContext.createPrograms();
            LocationConverter.loadTextures();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            // Replaced on every size change, and its being set is what lets queued glActions run.
            projection = new MapProjection(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            Runnable action;
            // While there is no projection, actions stay queued for a later frame.
            while (projection != null && (action = glActions.poll()) != null) {
                action.run();
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Read once, because the main thread may replace selectedItem during the frame.
            PlanOverlay overlay = selectedItem;
            if (overlay == null) {
                return;
            }
            // The viewport is rebuilt from mapView on every frame, so the plan follows pans and
            // zooms.
            MapViewport viewport = new MapViewport(mapView);
            overlay.bindMapState(viewport);
            // The draw order stacks later parts on top: fill, line, cursor, extra markers, then
            // the first and last waypoints.
            overlay.routeFill.draw();
            overlay.routeLine.draw();
            overlay.cursorCircle.draw();
            for (TexturedOverlay marker : overlay.extraMarkers) {
                marker.draw();
            }
            overlay.firstWaypoint.draw();
            overlay.lastWaypoint.draw();
            overlay.updateSelectionVisuals();
            // An empty flight path is not drawn.
            if (pathLayer != null && !pathLayer.positions.isEmpty()) {
                pathLayer.setViewport(viewport);
                pathLayer.draw();
            }
            for (TexturedOverlay marker : photoMarkers) {
                marker.setViewport(viewport);
                marker.draw();
            }
        }
    };

    /** Touches on the map go to the plan first; it takes those on its handles and vertices. */
    public boolean onTouch(MotionEvent event) {
        PlanOverlay overlay = selectedItem;
        if (overlay == null || projection == null) {
            return false;
        }
        // Screen pixels are converted into the projection's centered coordinates, which the
        // overlay's touch handlers take.
        float x = projection.toCenteredX(event.getX());
        float y = projection.toCenteredY(event.getY());
        boolean consumed;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                consumed = overlay.onTouchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                consumed = overlay.onTouchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like an up, so an interrupted drag still ends.
            case MotionEvent.ACTION_CANCEL:
                consumed = overlay.onTouchUp(x, y);
                break;
            default:
                consumed = false;
        }
        // A frame is requested even when the touch was not consumed.
        requestRender();
        return consumed;
    }
}
