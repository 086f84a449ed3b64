/*
 * Wires MissionFilesManager and ProjectManager over a temporary root folder, saves grid missions
 * through them, and checks what the project side lists and loads back. The two objects refer to
 * each other. files is built first, projects receives it, and setProjectutils closes the loop.
 * Both read one AppPreferences whose root path points at the TemporaryFolder. A dynamic proxy
 * implements ReportListener and records only the project actions passed to reportProjectEvent.
 */
package com.synetec.pix4dmapper.common.data.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import app.common.log.AppPreferences;
import app.core.AppContext;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.lansanix.MissionPlans;
import app.module.AppServices;
import app.shape.area.RectangleArea;
import events.channel.ReportListener;

import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.missiondetails.LansaNixTransformer;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Expected;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Missions saved into project folders as the mission screens save them (createMissionDir, then
 * readAndWriteJsonFiles with the plan), and found again as the project screens list them.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionFilesManagerTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    /**
     * Project actions in the order they were reported; each test instance starts with an empty
     * list.
     */
    private final List<ReportListener.ProjectAction> reported = new ArrayList<>();
    private MissionFilesManager files;
    private ProjectManager projects;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.appModule = new AppServices() { };
        ProductExpertRegistry registry = new ProductExpertRegistry();
        new Backend(registry);
        prefs = new AppPreferences(app, PreferenceManager.getDefaultSharedPreferences(app), registry);
        // commit writes synchronously, so the root path is in place before any project folder is
        // created.
        prefs.mPreferences.edit().putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath()).commit();
        prefs.setDroneType(Drone.Type.PARROT_ANAFI);
        // Every other proxy method returns null, which works only for methods returning void or an
        // object; a method with a primitive return type would throw when unboxing null.
        ReportListener reporter = (ReportListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ReportListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("reportProjectEvent")) {
                        // The action is the second argument; the first is ignored.
                        reported.add((ReportListener.ProjectAction) args[1]);
                    }
                    return null;
                });
        // Joined as the object graph joins them (MissionFilesManagerProvider, ProjectUtilsProvider).
        files = new MissionFilesManager(prefs, registry);
        projects = new ProjectManager(prefs, registry, reporter, files);
        files.setProjectutils(projects);
    }

    private File saveGridMission(String projectDir) {
        // A null project folder makes createMissionDir start a new project; given a project path,
        // the mission is added to that project, as the Mission 2 check shows.
        File missionDir = projects.createMissionDir(projectDir, null);
        // The expert comes from a new ProductExpertRegistry, not from the one Backend filled in
        // setUp.
        ProductExpert expert = new ProductExpertRegistry().getExpert(Drone.Type.PARROT_ANAFI);
        RectangleArea area = new RectangleArea(prefs, expert);
        area.setCenter(new Position(46.5, 6.6));
        area.width = 120;
        area.height = 80;
        files.readAndWriteJsonFiles(mission -> {
            // The home position lies about 0.0005 degrees south and west of the area centre.
            mission.setHomePosition(new Position(46.4995, 6.5995));
            mission.setLansaNix(LansaNixTransformer.createDtoLansaNixFromFlightPlanner(MissionPlans.createGridPlan(
                    area, 50, 0.8, 0.7, 90, false, expert.getCameraParams()), 80));
        }, missionDir, new Drone("", Drone.Type.PARROT_ANAFI), MissionMode.WAYPOINT);
        return missionDir;
    }

    @Test
    public void aSavedMissionIsFoundAgainInItsProject() {
        File missionDir = saveGridMission(null);
        File projectDir = missionDir.getParentFile();
        // In an empty root the first project is named Project 1 and its first mission Mission 1.
        assertEquals("Project 1", projectDir.getName());
        assertEquals(Collections.singletonList(ReportListener.ProjectAction.CREATE_PROJECT_WITH_MISSION), reported);

        // listProjects(true) returns exactly the one project folder.
        assertEquals(Collections.singletonList(projectDir), projects.listProjects(true));
        List<MissionFilesAdapter> missions = projects.loadMissions(projectDir);
        assertEquals(1, missions.size());
        MissionFilesAdapter mission = missions.get(0);
        assertEquals(missionDir, mission.getMissionDir());
        assertEquals("Mission 1", mission.getMissionDetails().getMetadata().getName());
        assertEquals(1, mission.getMissionSequenceNumber());
        assertEquals(Drone.Type.PARROT_ANAFI, mission.getDrone().getType());
        assertEquals(MissionMode.WAYPOINT, mission.getMissionMode());
        assertEquals(MissionType.GRID, mission.getLansaNix().getMissionType());
        assertEquals(46.4995, mission.getHomePosition().getLatitude(), 1e-9);
        Expected expected = mission.getMissionDetails().getExpected();
        assertTrue(expected.getPhotoCount() > 0);
        assertTrue(expected.getFlightTime() > 0);
        assertEquals("ok", expected.getWarningState());
        // A freshly saved mission starts in the PLANNED sync state.
        assertEquals(SyncState.PLANNED, mission.getSyncState());

        // The next mission of the project is numbered after the ones there.
        assertEquals("Mission 2", saveGridMission(projectDir.getPath()).getName());
        assertEquals(2, projects.loadMissions(projectDir).size());
    }

    @Test
    public void aProjectIsAsFarSyncedAsItsLeastSyncedMission() {
        File first = saveGridMission(null);
        File projectDir = first.getParentFile();
        saveGridMission(projectDir.getPath());
        // The first mission is reloaded from disk, marked UPLOADED and its sync state file
        // rewritten; the second stays PLANNED.
        MissionFilesAdapter uploaded = files.loadFromDir(first);
        uploaded.setSyncState(SyncState.UPLOADED);
        uploaded.writeSyncStateFile();

        assertEquals(SyncState.UPLOADED, files.readSyncStateFile(first));
        // With false the project takes the least advanced state among all its missions, here
        // PLANNED.
        assertEquals(SyncState.PLANNED, projects.getSyncState(projectDir, false));
        // Planned missions do not hold the project back when asked over the planned ones.
        assertEquals(SyncState.UPLOADED, projects.getSyncState(projectDir, true));
    }

    @Test
    public void aFolderWithoutMissionDetailsIsNoMission() {
        File projectDir = saveGridMission(null).getParentFile();
        // The bare Mission 7 folder has no mission details, so listMissionDirs still counts only
        // the saved mission.
        assertTrue(new File(projectDir, "Mission 7").mkdir());
        assertEquals(1, projects.listMissionDirs(projectDir).length);
    }
}
