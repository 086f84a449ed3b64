package app.mission.flight;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.mapbox.mapboxsdk.geometry.BoundingBox;
import com.mapbox.mapboxsdk.overlay.PathOverlay;
import com.mapbox.mapboxsdk.views.MapView;

import app.cloud.session.CaptureFragment;
import app.cloud.session.MirroredList;
import app.geo.math.DroneMissionRenderer;
import app.mapoverlay.MissionCallback;

import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.ProjectROI;
import com.synetec.pix4dmapper.common.data.kml.KmlPoint;
import com.synetec.pix4dmapper.common.data.kml.LineString;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A map of missions: the map view with the missions layer, a recenter button and a panel of the
 * subclass's own ({@link #getStubLayoutId()}); the region of interest of the project is drawn under
 * the missions.
 */
public abstract class MissionMapFragment extends CaptureFragment {

    public static final Logger log = LoggerFactory.getLogger(MissionMapFragment.class);

    public ViewGroup rootView;
    public ViewGroup mapContainer;
    public MapView mapView;
    public View recenterButton;
    public MapPresenter presenter;
    public MapPresenter mapPresenter;
    public MirroredList<MissionFilesAdapter> defaultMissionSource;
    /** One callback a mission of {@link #defaultMissionSource}, in the same order. */
    public final List<MissionCallback> adapters = new ArrayList<>();
    public final List<PathOverlay> regionOverlays = new ArrayList<>();
    public boolean needsInitialLoad = true;
    public boolean reloadPending;
    public int pendingSelection;

    public abstract Single<List<Location2D>> getLocations();

    public abstract int getStubLayoutId();

    public abstract boolean shouldIncludeLoadedBounds();

    public void initMapView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_mission_map, container, false);
        mapContainer = rootView.findViewById(R.id.mission_map_container);
        mapView = new MapView(getContext());
        mapContainer.addView(mapView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recenterButton = rootView.findViewById(R.id.recenter_button);
        recenterButton.setOnClickListener(v -> refreshBounds());
        ViewStub stub = rootView.findViewById(R.id.mission_map_stub);
        stub.setLayoutResource(getStubLayoutId());
        stub.inflate();

        presenter = new MapPresenter(new DroneMissionRenderer(mapView));
        mapPresenter = presenter;
        initMapView();
        return rootView;
    }

    /** Draws the project's region of interest, if it has one, in place of the one drawn before. */
    public void loadRegionOverlays(File projectDir) {
        for (PathOverlay overlay : regionOverlays) {
            mapView.removeOverlay(overlay);
        }
        regionOverlays.clear();
        ProjectROI roi = ProjectROI.getProjectRoiForProject(projectDir);
        if (roi != null) {
            for (LineString line : roi.getFlattenedRegionGeometries()) {
                PathOverlay overlay = new PathOverlay(Color.MAGENTA, 3f);
                for (int i = 0; i < line.coordinates.size(); i++) {
                    overlay.addPoint(line.coordinates.get(i).getLatitude(), line.coordinates.get(i).getLongitude());
                }
                regionOverlays.add(overlay);
                mapView.addOverlay(overlay);
            }
            for (KmlPoint point : roi.getAllPoints()) {
                PathOverlay overlay = new PathOverlay(Color.MAGENTA, 6f);
                overlay.addPoint(point.coordinate.getLatitude(), point.coordinate.getLongitude());
                regionOverlays.add(overlay);
                mapView.addOverlay(overlay);
            }
        }
        mapView.invalidate();
    }

    /** Fits the map to the subclass's locations. */
    public void refreshBounds() {
        getLocations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::zoomTo, e -> log.error("Error in Rx sub", e));
    }

    public final void zoomTo(List<Location2D> locations) {
        if (locations.isEmpty()) {
            return;
        }
        double north = -90, south = 90, east = -180, west = 180;
        for (Location2D l : locations) {
            north = Math.max(north, l.getLatitude());
            south = Math.min(south, l.getLatitude());
            east = Math.max(east, l.getLongitude());
            west = Math.min(west, l.getLongitude());
        }
        mapView.zoomToBoundingBox(new BoundingBox(north, east, south, west), true);
    }

    public void newOverlay(MissionCallback callback) {
        adapters.add(callback);
    }

    public void setMissionList(MirroredList<MissionFilesAdapter> missionList) {
        loadUnselectedMissions(missionList);
    }

    public void loadUnselectedMissions(MirroredList<MissionFilesAdapter> missionList) {
        defaultMissionSource = missionList;
    }

    @javax.inject.Inject
    public app.offline.OfflineMapManager offlineMapManager;
    /** Whether the map shows a cached offline map; stored with the map type when the screen closes. */
    public boolean offlineMapReady;

    /**
     * Puts the project's cached map (else the cache that covers the map's centre) under the
     * missions, off the main thread.
     */
    public void scheduleOfflineMapLoad(File projectDir) {
        com.mapbox.mapboxsdk.geometry.LatLng center = mapView.getCenter();
        Location2D hint = new Location2D(center.getLatitude(), center.getLongitude());
        offlineMapManager.executor.execute(() -> offlineMapReady = offlineMapManager.applyOfflineMap(
                getContext().getApplicationContext(), projectDir, mapView, 0, hint));
    }
}
