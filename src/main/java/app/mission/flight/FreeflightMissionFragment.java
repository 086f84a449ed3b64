package app.mission.flight;

import io.reactivex.Flowable;
import io.reactivex.Single;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import app.mission.control.FreeFlightParams;
import app.mission.control.MissionStateMachine;
import app.drone.type.AppUtils;
import app.drone.type.ProjectManager;
import app.mission.doublegrid.MissionPlanner;
import b.a.a.a.w.t0.texture.LocationConverter;
import app.cloud.session.DoubleRangeUtils;
import app.mission.presenter.FreeflightMissionSession;
import app.mission.presenter.MissionSession;

import com.github.amlcurran.showcaseview.targets.ViewTarget;

import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;
import com.synetec.pix4dmapper.common.data.mission.SyncState;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.DistanceInterval;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.FreeflightLansaNix;
import com.synetec.pix4dmapper.frontend.missionmanager.MissionDetailsActivity;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import antistatic.spinnerwheel.AbstractWheelView;
import antistatic.spinnerwheel.OnWheelChangedListener;

/** Mission map fragment for the free flight mode. */
public class FreeflightMissionFragment extends MissionMapFragment2 {
    public static final Logger LOG3 = LoggerFactory.getLogger(FreeflightMissionFragment.class);
    public View hiddenPanel;
    public AbstractWheelView frontSlider;
    public AbstractWheelView backSlider;
    public double[] primaryValues;
    public double[] secondaryValues;
    public Button startButton;
    public Button stopButton;
    public Button pauseButton;
    public Button resumeButton;
    public TextView unitTopLabel;
    public TextView unitBottomLabel;

    @Override
    public void updateFlyingStateText(FlyingStateType type, MissionStateMachine.MissionState state) {
        // Manual flying is shown as unknown in this mode.
        if (type == FlyingStateType.IN_MANUAL_FLYING) {
            type = FlyingStateType.UNKNOWN;
        }
        super.updateFlyingStateText(type, state);
    }

    @Override
    public void onShowcaseShown() {
        showcaseView.setStyle(R.style.ShowcaseThemeFreeflight);
        showcaseView.showButton();
        ViewTarget target = new ViewTarget(frontSlider);
        // The showcase is moved onto the front slider after a 100 ms delay.
        showcaseView.setShowcase(target, true);
        showcaseView.setContentTitle(missionDetailsActivity
                .getString(R.string.freeflight_showcase1_title));
    }

    @Override
    public void onFlyingStateChanged(FlyingStateType newState) {
        LOG3.debug("updateButtonVisibility({})", newState);

        // Start is hidden only while a mission is running and not finished; sliders and panel are
        // hidden in that case so the steps cannot change mid-flight.
        if (droneStore.isReady() && !droneStore.isMissionFinished()) {
            startButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            if (droneStore.isPaused()) {
                pauseButton.setVisibility(View.GONE);
                resumeButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.VISIBLE);
                // While running unpaused, resume is INVISIBLE rather than GONE, so it keeps its
                // layout space.
                resumeButton.setVisibility(View.INVISIBLE);
            }
            backSlider.setVisibility(View.GONE);
            hiddenPanel.setVisibility(View.GONE);
        } else {
            startButton.setVisibility(View.VISIBLE);
            // Resume is INVISIBLE here too, keeping its space while start is shown.
            resumeButton.setVisibility(View.INVISIBLE);
            stopButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.GONE);
            backSlider.setVisibility(View.VISIBLE);
            hiddenPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both steps are read from preferences on each call, so each plan reflects the current slider
     * values.
     */
    public final FreeFlightParams createLansaNix() {
        double horizontalStep = appPreferences.getFreeflightHorizontalStep();
        double verticalStep = appPreferences.getFreeflightVerticalStep();
        FreeflightLansaNix plan = FreeflightLansaNix
                .createFreeflightMission(DistanceInterval.createDistanceInterval(horizontalStep, verticalStep));
        return new FreeFlightParams(plan, null);
    }

    /**
     * The progress must be a valid index into the chosen array. In imperial mode the array values
     * are feet and are converted to meters, e.g. 3 ft becomes about 0.91 m.
     */
    public final double convertValue(int progress, boolean useHorizontalStep) {
        double value = useHorizontalStep
                ? secondaryValues[progress]
                : primaryValues[progress];
        // The float cast drops precision on the converted meters.
        return metricUnits ? value : (float) AppUtils.feetToMeters(value);
    }

    @Override
    public MissionFilesManager.MissionDetailModifier createMissionDetailModifier() {
        // The sync state is set first; the adapter is then attached to the session before the
        // session's plan is copied into it.
        return filesAdapter -> {
            filesAdapter.setSyncState(SyncState.STARTED_FLYING);
            missionStateManager.getSession().setFilesAdapter(filesAdapter);
            filesAdapter.setLansaNix(
                    missionStateManager.getSession().getLansaNix());
        };
    }

    @Override
    public void runMission2() {
        super.runMission2();

        MissionSession session = missionStateManager.getSession();
        // Any project error while saving or building the mission is reported as a directory
        // creation error.
        try {
            saveMissionFile();

            FreeFlightParams params = createLansaNix();
            params.missionDir = missionStateManager.getSession().getMissionDir();

            ((MissionDetailsActivity) getActivity()).onMissionLoaded(session);

            // The cache is cleared before the new files adapter is created for this mission
            // directory.
            droneStore.getCache().clear();

            // A fresh plan is built here rather than reusing params' plan.
            MissionFilesAdapter filesAdapter = droneStore.loadMission(
                    params.missionDir.getPath(),
                    createLansaNix());
            session.setFilesAdapter(filesAdapter);
        } catch (ProjectManager.ProjectException e) {
            ProjectManager.showCreateDirError(getActivity(), e);
        }
    }

    @Override
    public MissionMode getMissionMode() {
        return MissionMode.FREEFLIGHT;
    }

    public final void startMission(MissionStateListener listener) {
        // A new session is set before the launcher is built, since the launcher takes the current
        // session.
        missionStateManager.setActiveSession(new FreeflightMissionSession(
                droneStore,
                null,
                createLansaNix()));

        MissionPrep missionPrep = new MissionPrep(
                (MissionDetailsActivity) getActivity(),
                com.synetec.datastructs.MissionMode.FREEFLIGHT,
                missionStateManager.getSession(),
                droneStore,
                appPreferences,
                missionName);

        // The listener is set before start so no state change is missed.
        missionLauncher = missionPrep;
        missionPrep.listener = listener;
        missionPrep.start();
    }

    @Override
    public MissionMapFragment2.ActionClickListener createActionListener() {
        return new FreeflightClickHandler();
    }

    @Override
    public void setDroneStateListener(final MissionStateListener missionStateListener) {
        startButton = rootView.findViewById(R.id.startButton);
        stopButton = rootView.findViewById(R.id.stopButton);
        pauseButton = rootView.findViewById(R.id.pauseButton);
        resumeButton = rootView.findViewById(R.id.resumeButton);

        // Starting waits until the sync service is bound.
        startButton.setOnClickListener(v -> bindToSyncService(() -> startMission(missionStateListener)));

        stopButton.setOnClickListener(v -> droneStore.disconnect());

        // Pause and resume swap their buttons at once, before the drone confirms.
        pauseButton.setOnClickListener(v -> {
            pauseButton.setVisibility(View.GONE);
            resumeButton.setVisibility(View.VISIBLE);
            droneStore.reset();
        });

        resumeButton.setOnClickListener(v -> {
            pauseButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.GONE);
            droneStore.cancelMission();
        });

        recenterButton.setOnClickListener(new CenterOnClickListener());
    }

    @Override
    public void initMapView2() {
        missionStateManager.ensureSession();
    }

    @Override
    public void refreshMapSettings() {
        // Metric: 20 values from 1 in steps of 1. Imperial: 60 values from 3 in steps of 3, in
        // feet.
        int steps = metricUnits ? 20 : 60;
        int step = metricUnits ? 1 : 3;

        secondaryValues = DoubleRangeUtils.progressionToDoubles(step, steps, step);
        // The front slider gets a reversed copy, so both sliders share values but in opposite
        // order.
        primaryValues = new double[secondaryValues.length];
        System.arraycopy(secondaryValues, 0, primaryValues, 0, secondaryValues.length);
        // Copying first keeps the reversal from changing secondaryValues.
        org.apache.commons.lang3.ArrayUtils.reverse(primaryValues);

        // The front slider sets the vertical step and the back slider sets the horizontal step,
        // matching convertValue's flag.
        setupWheel(frontSlider, primaryValues, appPreferences.getFreeflightVerticalStep());
        setupWheel(backSlider, secondaryValues, appPreferences.getFreeflightHorizontalStep());
        unitTopLabel.setText(metricUnits ? "m" : "ft");
        unitBottomLabel.setText(metricUnits ? "m" : "ft");
    }

    @Override
    public Single<List<Location2D>> getLocations() {
        // Emits a Location2D for each planner position, rebuilt from latitude and longitude.
        Flowable<Location2D> update = mapPresenter.renderer.planner()
                .map(MissionPlanner::getPositions)
                .toFlowable()
                .concatMap(Flowable::fromIterable)
                .map(location -> new Location2D(location.getLatitude(), location.getLongitude()));

        return update
                .toList();
    }

    @Override
    public boolean shouldIncludeLoadedBounds() {
        return false;
    }

    @Override
    public int getStubLayoutId() {
        return R.layout.fragment_freeflight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        long firstShownTime = 1;
        showShowcase(firstShownTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        hiddenPanel = rootView.findViewById(R.id.hiddenPanel2);
        frontSlider = rootView.findViewById(R.id.frontSlider);
        backSlider = rootView.findViewById(R.id.backSlider);
        unitTopLabel = rootView.findViewById(R.id.unitTopLabel);
        unitBottomLabel = rootView.findViewById(R.id.unitBottomLabel);

        // Each slider is raised, then gets a change listener that saves its step in meters.
        frontSlider.bringToFront();
        OnWheelChangedListener frontListener = (wheel, oldValue, newValue) ->
                appPreferences.setFreeflightVerticalStep(convertValue(newValue, false));
        frontSlider.addChangingListener(frontListener);
        backSlider.bringToFront();
        OnWheelChangedListener backListener = (wheel, oldValue, newValue) ->
                appPreferences.setFreeflightHorizontalStep(convertValue(newValue, true));
        backSlider.addChangingListener(backListener);

        // Both sliders share one scroll handler.
        frontSlider.addClickingListener(scrollHandler);
        backSlider.addClickingListener(scrollHandler);

        return ret;
    }

    @Override
    public void initButtons() {
        super.initButtons();
        reloadButton.setVisibility(View.GONE);
    }

    /** Steps through the showcase targets on each click. */
    public class FreeflightClickHandler extends ActionClickListener {
        @Override
        public void onClick(View view) {
            // The first click moves the showcase to the back slider, the second dismisses it;
            // later clicks only increase the index.
            if (buttonIndex == 0) {
                showcaseView.showButton();
                ViewTarget target2 = new ViewTarget(backSlider);
                showcaseView.setShowcase(target2, true);
                showcaseView.setContentTitle(
                        missionDetailsActivity.getString(R.string.freeflight_showcase2_title));
            } else if (buttonIndex == 1) {
                dismissShowcase();
            }
            buttonIndex++;
        }
    }
}
