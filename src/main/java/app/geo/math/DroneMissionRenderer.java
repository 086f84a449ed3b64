package app.geo.math;

import android.graphics.Color;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.overlay.Marker;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.views.MapView;

import app.drone.type.AppUtils;
import app.mission.doublegrid.MissionPlanner;

import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Photo;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Waypoint;

import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Draws the missions of a project on the map: each mission's planned waypoints as a line (the
 * selected one highlighted), the selected mission's flight trace, and a marker on its highlighted
 * photo. Map work is queued in {@link #pendingActions} and run on the main thread by
 * {@link #publishPlanState()}.
 */
public class DroneMissionRenderer {

    public final MapView mapView;
    public final List<MissionDetails> missions = new ArrayList<>();
    /** Missions handed over but not drawn yet. */
    public final List<MissionDetails> pendingMissions = new ArrayList<>();
    public final Queue<Runnable> pendingActions = new ConcurrentLinkedQueue<>();
    /** Planners of the shown missions, for those that have one. */
    public final List<MissionPlanner> plans = new ArrayList<>();
    public MissionDetails selectedItem;
    public final BehaviorSubject<MissionDetails> selectedItemSubject = BehaviorSubject.create();
    /** Index of a mission selected on the map. */
    public final PublishSubject<Integer> intSubject = PublishSubject.create();
    /** Index of a photo of the selected mission asked to be shown. */
    public final PublishSubject<Integer> countSubject = PublishSubject.create();
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    public final List<PathOverlay> planLayers = new ArrayList<>();
    public PathOverlay pathLayer;
    public Marker photoMarker;
    public int highlightedPhoto = -1;

    public DroneMissionRenderer(MapView mapView) {
        this.mapView = mapView;
    }

    public void addMissions(List<MissionDetails> details) {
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
        return plans;
    }

    /**
     * Selects a mission of the list; with {@code notify} the selection is also published as if it
     * was made on the map.
     */
    public void selectMission(int index, boolean notify) {
        publishPlanState();
        if (index < 0 || index >= missions.size()) {
            return;
        }
        selectedItem = missions.get(index);
        highlightedPhoto = -1;
        selectedItemSubject.onNext(selectedItem);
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
            mapView.removeMarker(photoMarker);
            photoMarker = null;
        }
        Photo photo = selectedPhoto(photoIndex);
        if (photo != null && photo.getPose() != null && photo.getPose().getLocation() != null) {
            LatLng latLng = new LatLng(photo.getPose().getLocation().getLatitude(),
                    photo.getPose().getLocation().getLongitude());
            photoMarker = new Marker(mapView, "Photo " + (photoIndex + 1), null, latLng);
            mapView.addMarker(photoMarker);
        }
        refresh();
    }

    private Photo selectedPhoto(int photoIndex) {
        if (selectedItem == null || selectedItem.getActual() == null
                || selectedItem.getActual().getPhotos() == null) {
            return null;
        }
        List<Photo> photos = selectedItem.getActual().getPhotos();
        return photoIndex >= 0 && photoIndex < photos.size() ? photos.get(photoIndex) : null;
    }

    /** Emits this renderer once the pending missions are drawn. */
    public Maybe<DroneMissionRenderer> whenAllLoaded() {
        return Maybe.fromCallable(() -> {
            publishPlanState();
            return this;
        });
    }

    public void resetPathLayer() {
        if (pathLayer != null) {
            pathLayer.clearPath();
        }
    }

    public void setPathPoints(List<Position> points) {
        if (pathLayer == null) {
            pathLayer = new PathOverlay(Color.YELLOW, 4f);
            mapView.addOverlay(pathLayer);
        }
        pathLayer.clearPath();
        for (Position position : points) {
            if (AppUtils.isValidCoordinate(position.getLatitude(), position.getLongitude())) {
                pathLayer.addPoint(position.getLatitude(), position.getLongitude());
            }
        }
    }

    /**
     * Takes the pending missions in and runs the queued map work, on the main thread.
     */
    public void publishPlanState() {
        AppUtils.runOnMainThread(() -> {
            synchronized (pendingMissions) {
                if (!pendingMissions.isEmpty()) {
                    missions.clear();
                    missions.addAll(pendingMissions);
                    pendingMissions.clear();
                    drawPlans();
                }
            }
            Runnable action;
            while ((action = pendingActions.poll()) != null) {
                action.run();
            }
            refresh();
        });
    }

    /** One line a mission through its planned waypoints; the selected mission's is drawn wider. */
    public void drawPlans() {
        for (PathOverlay layer : planLayers) {
            mapView.removeOverlay(layer);
        }
        planLayers.clear();
        for (MissionDetails mission : missions) {
            boolean selected = mission == selectedItem;
            PathOverlay layer = new PathOverlay(selected ? Color.CYAN : Color.WHITE, selected ? 5f : 3f);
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
        subscriptions.add(selectedItemSubject.subscribe(item -> pendingActions.add(this::drawPlans)));
    }

    public void refresh() {
        mapView.invalidate();
    }
}
