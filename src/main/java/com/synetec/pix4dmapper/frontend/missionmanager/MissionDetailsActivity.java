package com.synetec.pix4dmapper.frontend.missionmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.Fragment;

import app.cloud.session.CloudActivity;
import app.common.log.AppPreferences;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpertRegistry;
import app.mission.control.MissionHost;
import app.mission.details.MissionDetailsPanel;
import app.mission.details.MissionSyncConnection;
import app.mission.flight.WaypointMissionFragment;
import app.mission.presenter.LansaNixPresenter;
import app.mission.presenter.MissionSession;
import app.mission.presenter.SessionManager;
import app.sync.job.JobListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.drone.DroneLocation;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.frontend.map.DownloadingPopup;
import com.synetec.pix4dmapper.sync.SyncService;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mission screen: plans and flies one mission of the type it is opened with
 * ("STATE_MISSION_MODE", the mission type's ordinal), in the project folder it is given
 * ("ROOT_DIRECTORY_PATH"), or in a new project when it is given none. It holds the mission
 * fragment, the settings panel and the download popup.
 */
public class MissionDetailsActivity extends CloudActivity {

    public static final String STATE_MISSION_MODE = "STATE_MISSION_MODE";
    public static final String ROOT_DIRECTORY_PATH = "ROOT_DIRECTORY_PATH";
    /** The mission type, when opened from a project's mission (the project dashboard). */
    public static final String MISSION_TYPE = "MISSION_TYPE";
    /** The planned mission to fly, when opened from a project's mission. */
    public static final String MISSION_NAME = "MISSION_NAME";
    /** Tag of the mission fragment in the mission fragment container. */
    public static final String MISSION_FRAGMENT_TAG = "mission";
    public static final Logger LOG = LoggerFactory.getLogger(MissionDetailsActivity.class);

    public AppPreferences preferences;
    public ProductExpertRegistry expertRegistry;
    public ProjectManager projectManager;
    public MissionHost missionHost;
    public SessionManager sessionManager;
    public MissionFilesManager missionFilesManager;

    public MissionType missionType;
    /** The project folder; null until the first mission of a new project is saved. */
    public String projectDirPath;
    public String projectDir;
    public String projectPath;
    public boolean isExistingProject;
    /** Opened from home rather than from a project. */
    public boolean fromRootDirectory;
    public DroneLocation droneLocation;
    public MissionDetailsPanel flightPlanView;
    public DownloadingPopup downloadingPopup;
    public SyncService syncService;
    public JobListener syncCallback;

    public static Intent createIntent(Context context, MissionType missionType) {
        Intent intent = new Intent(context, MissionDetailsActivity.class);
        intent.putExtra(STATE_MISSION_MODE, missionType.ordinal());
        return intent;
    }

    public static Intent createIntentWithRoot(Context context, MissionType missionType, String rootDirectoryPath) {
        return createIntent(context, missionType).putExtra(ROOT_DIRECTORY_PATH, rootDirectoryPath);
    }

    public static DownloadingPopup getDownloadingPopup(Activity activity) {
        return ((MissionDetailsActivity) activity).downloadingPopup;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivityComponent().inject(this);
        missionType = MissionType.values()[getIntent().getIntExtra(STATE_MISSION_MODE, MissionType.GRID.ordinal())];
        if (getIntent().getSerializableExtra(MISSION_TYPE) != null) {
            missionType = (MissionType) getIntent().getSerializableExtra(MISSION_TYPE);
        }
        projectDirPath = getIntent().getStringExtra(ROOT_DIRECTORY_PATH);
        isExistingProject = projectDirPath != null;
        fromRootDirectory = !isExistingProject;
        projectDir = projectDirPath;
        projectPath = projectDirPath;

        setContentView(R.layout.activity_mission_details);
        downloadingPopup = findViewById(R.id.downloading_popup);
        flightPlanView = new MissionDetailsPanel(preferences, expertRegistry, this);
        // the latest drone location, which the mission fragments centre the map on
        missionHost.observeDroneLocation()
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(location -> droneLocation = location, error -> LOG.error("Error in Rx sub", error));

        if (missionType != MissionType.FREEFLIGHT) {
            // an area mission plans in a session of its type: a new one unless one was handed over
            MissionSession pending = sessionManager.getSession();
            if (pending == null || pending.getMissionType() != missionType) {
                sessionManager.setPendingSession(new LansaNixPresenter(missionHost, preferences, missionType,
                        missionFilesManager, null, null));
            }
        }
        if (savedInstanceState == null) {
            Fragment fragment = createMissionFragment(missionType);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.mission_fragment_container, fragment, MISSION_FRAGMENT_TAG)
                        .commit();
            }
        }
    }

    /**
     * The mission fragment of the mission type: area missions (polygon, grid, double grid,
     * circular) are planned on the map by the waypoint fragment, opened on the planned mission
     * given to fly.
     */
    public Fragment createMissionFragment(MissionType type) {
        if (type == MissionType.FREEFLIGHT) {
            // free flight: the FreeflightMissionFragment (not in the build yet) goes here
            return null;
        }
        WaypointMissionFragment fragment = new WaypointMissionFragment();
        fragment.missionName = getIntent().getStringExtra(MISSION_NAME);
        return fragment;
    }

    /** The mission summary, shown by the mission fragment in place of its plan warnings. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mission_details, menu);
        return true;
    }

    /** A mission was saved: later missions go to its project. */
    public void onMissionLoaded(MissionSession session) {
        setProject(session.getMissionDir().getParentFile());
    }

    /** A mission was saved to be flown: later missions go to its project. */
    public void onMissionLaunch(MissionSession session) {
        setProject(session.getMissionDir().getParentFile());
    }

    public void setProject(File project) {
        projectDirPath = project.getPath();
        projectDir = projectDirPath;
        projectPath = projectDirPath;
    }

    /** Downloads the mission's pictures from the drone through the sync service, shown in the download popup. */
    public void downloadMissionImages(MissionFilesAdapter adapter) {
        bindService(new Intent(this, SyncService.class), new MissionSyncConnection(this, adapter), BIND_AUTO_CREATE);
    }
}
