package app.projectmanager.missions;

import android.view.View;

import a0.b.h;
import a0.b.j0.i;
import a0.b.k0.e.b.w0;
import a0.b.k0.e.c.l;
import a0.b.k0.e.c.s;
import a0.b.m;
import a0.b.y_2;
import a0.b.z_2;

import app.cloud.session.MirroredList;
import app.galsavio.GalsaVioReader;
import app.galsavio.IdentityMapper;
import app.galsavio.MessageParser;
import app.feed.GpsRecord;
import app.feed.RecordFactory;
import app.feed.TelemetryRecord;
import app.geo.math.DroneMissionRenderer;
import app.mapoverlay.MissionCallback;
import app.mission.doublegrid.MissionPlanner;
import app.mission.flight.MissionMapFragment;

import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.SyncState;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Photo;
import com.synetec.pix4dmapper.frontend.projectmanager.ProjectDetailsActivity;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MissionsFragment extends MissionMapFragment {
    public static final Logger logger = LoggerFactory.getLogger(MissionsFragment.class);

    public MissionFilesAdapter selectedAdapter;
    public final Map<MissionFilesAdapter, MissionCallback> presenterByAdapter = new HashMap<>();
    public final a0.b.g0.a disposables = new a0.b.g0.a();
    public int selectedPosition = 0;

    @Override
    public void loadUnselectedMissions(MirroredList<MissionFilesAdapter> missionList) {
        super.loadUnselectedMissions(missionList);

        // Mission details are passed to the renderer only when a presenter exists.
        if (presenter != null) {
            ArrayList<MissionDetails> details = new ArrayList<>();
            Iterator<MissionFilesAdapter> iterator = missionList.iterator();
            while (iterator.hasNext()) {
                details.add(iterator.next().getMissionDetails());
            }
            presenter.renderer.addMissions(details);
        }

        // Map bounds are fitted only on the first load.
        if (needsInitialLoad) {
            refreshBounds();
            needsInitialLoad = false;
        }
    }

    /**
     * Selects a mission and notifies its callback
     * @param item the mission index
     */
    public final void selectMission(int item) {
        // Out-of-range indexes are ignored. A mission with no callback in presenterByAdapter
        // throws a NullPointerException here.
        if (item >= 0 && item < defaultMissionSource.size()) {
            selectedAdapter = defaultMissionSource.get(item);
            presenterByAdapter.get(selectedAdapter).onMissionLoaded(selectedAdapter);
        }
    }

    public void onPhotoSelected(int index) {
        DroneMissionRenderer renderer = presenter.renderer;
        // Renderer work is queued as a pending action rather than run directly.
        renderer
                .pendingActions
                .add(() -> renderer.highlightPhoto(index));
    }

    @Override
    public z_2<List<Location2D>> getLocations() {
        DroneMissionRenderer g = presenter.renderer;

        // When nothing is selected yet and missions are still pending, waits for the first
        // selected item and loads its plans; otherwise uses the current plans.
        return (g.selectedItem == null && !g.pendingMissions.isEmpty() ?
                g.selectedItemSubject
                    .A(item -> g.loadPlans(item)).P(a0.b.a.DROP)
                    .o() :
                z_2.l(g.getPlans()))
            .m(plans -> {
                // Result holds every planned position followed by every photo location of the
                // flown missions.
                ArrayList<Location2D> result = new ArrayList<Location2D>();

                Iterator iterator = plans.iterator();
                while (iterator.hasNext()) {
                    for (Position p : (List<Position>) ((MissionPlanner) iterator.next()).getPositions()) {
                        Location2D l = new Location2D(p.getLatitude(), p.getLongitude());
                        result.add(l);
                    }
                }

                for (MissionFilesAdapter adapter : defaultMissionSource) {
                    // Missions with no actual flight data or no photos add nothing.
                    if (adapter.getMissionDetails().getActual() != null
                            && adapter.getMissionDetails().getActual().getPhotos() != null) {
                        for (Photo p : adapter.getMissionDetails()
                                .getActual()
                                .getPhotos()) {
                            Location2D l = new Location2D(
                                p
                                    .getPose()
                                    .getLocation()
                                    .getLatitude(),
                                p.getPose()
                                    .getLocation()
                                    .getLongitude());
                            result.add(l);
                        }
                    }
                }

                return result;
            });
    }

    public void resetSelection(DroneMissionRenderer renderer) {
        presenter
                .renderer
                .requestHighlight(0);
    }

    @Override
    public int getStubLayoutId() {
        return R.layout.mission_drone_fragment_select;
    }

    @Override
    public boolean shouldIncludeLoadedBounds() {
        return true;
    }

    @Override
    public void initMapView() {
        mapView.setDiskCacheEnabled(true);

        loadRegionOverlays(((ProjectDetailsActivity) getActivity()).projectDir);

        recenterButton.setVisibility(View.GONE);
    }

    /**
     * Selects a drone mission and shows its flight trace
     *
     * @param i the mission index that was selected
     */
    public void loadMission(int i) {
        // Does nothing until the presenter and its renderer exist. The index is not range checked.
        if (presenter != null && presenter.renderer != null) {

            selectedAdapter = defaultMissionSource.get(i);
            presenter.renderer.selectMission(i, false);

            m onLoaded = presenter.renderer.whenAllLoaded();
            y_2 mainThread = a0.b.f0.b.a.a();
            a0.b.k0.b.b_2.a(mainThread, "scheduler is null");

            new l<>(onLoaded, mainThread)
                .n(
                    this::resetSelection,
                    e -> logger.error("Error in Rx sub", e),
                    a0.b.k0.b.a.c
                );

            // Subscriptions from the previous mission are disposed before the new ones are added,
            // so an old trace cannot overwrite the new one.
            disposables.d();

            DroneMissionRenderer renderer = presenter.renderer;
            renderer
                .pendingActions
                .add(() -> renderer.resetPathLayer());

            renderer.publishPlanState();

            h flightLoaded;
            // Only missions synced at least to FLOWN have a flight log to read; the rest get an
            // empty path.
            if (selectedAdapter.isSyncStateAtLeast(SyncState.FLOWN)) {
                try {
                    // This map is empty, so the loop below registers no custom events.
                    HashMap<String, Class<?>> customEvents = new HashMap<>();
                    InputStream galsaVioStream = selectedAdapter.getGalsaVioStream();
                    GalsaVioReader reader = new GalsaVioReader(new MessageParser(galsaVioStream));
                    for (String name : customEvents.keySet()) {
                        Class<?> eventClass = customEvents.get(name);
                        try {
                            RecordFactory factory = (RecordFactory) eventClass.getField("DFCREATOR").get(null);
                            synchronized (reader.creators) {
                                reader.creators.put(name, factory);
                            }
                        } catch (IllegalAccessException | NoSuchFieldException e) {
                            GalsaVioReader.logger.error("Cannot register custom event which does not implement DFCREATOR", e);
                        }
                    }
                    Class<GpsRecord> recordType = GpsRecord.class;
                    // Keeps only GPS records from the log, reads them off the calling thread, and
                    // maps them to positions.
                    h positions = reader.readMessages()
                            .m((i<TelemetryRecord>) record -> GalsaVioReader.isInstance(recordType, record))
                            .t(IdentityMapper.INSTANCE)
                            .D(a0.b.p0.a.c)
                            .t(PositionExtractor.INSTANCE);
                    flightLoaded = new w0<>(positions)
                            .h(x -> {
                                logger.debug("Loaded flight path.");
                            })
                            .t();
                } catch (FileNotFoundException e) {
                    // A missing log becomes an error in the stream, and that error reaches the
                    // subscriber's error handler.
                    flightLoaded = h.l(e);
                }
            } else {
                flightLoaded = h.s(new ArrayList<>());
            }

            m missionsObservable = presenter.renderer.whenAllLoaded()
                .i(x -> logger.debug("loadedMissions: {}", x));

            // Waits for both the flight path and the mission loading; the combiner then passes the
            // path through unchanged.
            h combined = h.c(
                    flightLoaded,
                    missionsObservable instanceof a0.b.k0.c.b_2 ?
                        ((a0.b.k0.c.b_2) missionsObservable).c() :
                        new s(missionsObservable),
                    MissionListCombiner.INSTANCE);

            disposables.b(
                combined
                        .d(bindToLifecycle())
                        .n()
                        .n(
                                this::showFlightTrace,
                                e -> logger.error("Error in Rx sub", e),
                                a0.b.k0.b.a.c
                            )
                );

            presenter.overlay.refresh();
        }
    }

    public static List keepList(List x, DroneMissionRenderer renderer) {
        return x;
    }

    /**
     * Any failure while queuing the path is logged and not thrown.
     */
    public final void showFlightTrace(List<Position> latlngs) {
        try {
            DroneMissionRenderer renderer = presenter.renderer;
            renderer
                    .pendingActions
                    .add(() -> renderer.setPathPoints(latlngs));
            renderer.publishPlanState();
        } catch (Throwable e) {
            logger.error("Error showing trace", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null && presenter.renderer != null) {
            // Renderer subscriptions are dropped on pause and rebuilt through subscribe() in
            // onResume.
            presenter.renderer.subscriptions.d();
        }
    }

    @Override
    public void onResume() {
        a0.b.k0.e.b.y_2 requestMode = a0.b.k0.e.b.y_2.INSTANCE;
        a0.b.a pause = a0.b.a.DROP;
        super.onResume();

        // presenter is used here before the null check below, so it must already be set when the
        // fragment resumes.
        presenter.renderer.intSubject
            .P(pause)
            .d(bindToLifecycle())
            .A(
                this::selectMission,
                e -> logger.error("Error in Rx sub", e),
                a0.b.k0.b.a.c,
                requestMode);

        presenter.renderer.countSubject
            .P(pause)
            .d(bindToLifecycle())
            .A(
                this::showPhoto,
                e -> logger.error("Error in Rx sub", e),
                a0.b.k0.b.a.c,
                requestMode);

        if (presenter != null && presenter.renderer != null) {
            presenter.renderer.subscribe();
        }
    }

    public final void showPhoto(int photoNumber) {
        // Indexes outside the selected mission's photo list are ignored.
        if (photoNumber >= 0 && selectedAdapter != null && photoNumber < selectedAdapter.getMissionDetails().getActual().getPhotos().size()) {
            presenterByAdapter.get(selectedAdapter).onProgress(photoNumber);

            DroneMissionRenderer renderer = presenter.renderer;
            renderer
                    .pendingActions
                    .add(() -> renderer.highlightPhoto(photoNumber));
        }
    }
}
