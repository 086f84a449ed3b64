/*
 * Builds the same MissionFilesManager and ProjectManager pair over a temporary root as the mission
 * tests do. It writes a P4D file with P4dReaderWriterFactory's writer and reads it back through
 * both MissionFilesAdapter and P4DReader.extractP4DDataFromDir. The other tests write P4D XML by
 * hand and check how the reader handles decimal commas, a version 1 file with a broken image, and
 * a folder without any P4D file. The reporter proxy answers every call with null, since no project
 * events are checked here.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import app.common.log.AppPreferences;
import app.core.AppContext;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpertRegistry;
import app.module.AppServices;
import events.channel.ReportListener;

import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.Location2D;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.mission.MissionMode;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A mission's P4D project file written as the mission recorders write it (P4dReaderWriterFactory's
 * v2.1 writer) and read back as a mission is loaded; older v1 files read through the same entry.
 */
@RunWith(RobolectricTestRunner.class)
public class P4DReaderWriterTest {
    @Rule
    public TemporaryFolder root = new TemporaryFolder();

    private ProductExpertRegistry registry;
    private MissionFilesManager files;
    private ProjectManager projects;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.appModule = new AppServices() { };
        registry = new ProductExpertRegistry();
        new Backend(registry);
        AppPreferences prefs = new AppPreferences(app, PreferenceManager.getDefaultSharedPreferences(app), registry);
        prefs.mPreferences.edit().putString(AppPreferences.ROOT_DIRECTORY_PATH, root.getRoot().getPath()).commit();
        files = new MissionFilesManager(prefs, registry);
        ReportListener reporter = (ReportListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ReportListener.class}, (proxy, method, args) -> null);
        projects = new ProjectManager(prefs, registry, reporter, files);
        files.setProjectutils(projects);
    }

    private P4DData read(File dir) {
        // Reads with the test's registry and managers, so projects are resolved against the same
        // temporary root.
        return P4DReader.extractP4DDataFromDir(registry, files, projects, dir);
    }

    @Test
    public void aMissionP4dIsWrittenAndReadBackWithItsProjectP4d() {
        // A null project folder starts a new project for this mission.
        File missionDir = projects.createMissionDir(null, null);
        // The mission details are written with no editor, so only the drone and mission mode are
        // set.
        files.readAndWriteJsonFiles(null, missionDir, new Drone("", Drone.Type.PARROT_ANAFI), MissionMode.WAYPOINT);
        LinkedHashMap<String, ImageLocation> pictures = new LinkedHashMap<>();
        // Only the position and the second argument, which is read back as the above-ground
        // altitude, are checked later.
        pictures.put("P0001.JPG", new ImageLocation(new Location2D(46.5001, 6.5661), 50, 10, -90, 0, 0));
        pictures.put("P0002.JPG", new ImageLocation(new Location2D(46.5003, 6.5663), 51, 10, -90, 0, 1));
        // The outline is a four-corner rectangle, and corner 2 is checked after reading.
        List<Location2D> outline = Arrays.asList(new Location2D(46.5, 6.566), new Location2D(46.5005, 6.566),
                new Location2D(46.5005, 6.5665), new Location2D(46.5, 6.5665));
        P4DData written = new P4DData(registry, pictures, outline, Template.ThreeDMaps, Drone.Type.PARROT_ANAFI);

        File p4d = new P4dReaderWriterFactory(registry, files, projects).createP4DWriter()
                .writeP4DInDirectory(written, missionDir);

        // The writer returns the file it wrote, named after the mission folder with a .p4d
        // extension.
        assertEquals(new File(missionDir, "Mission 1.p4d"), p4d);
        MissionFilesAdapter mission = files.loadFromDir(missionDir);
        // Image names come back in insertion order, the order the LinkedHashMap gave them when
        // writing.
        assertEquals(Arrays.asList("P0001.JPG", "P0002.JPG"), Arrays.asList(mission.getImageLocations().keySet().toArray()));
        ImageLocation second = mission.getImageLocations().get("P0002.JPG");
        assertEquals(46.5003, second.getLatitude(), 1e-9);
        assertEquals(6.5663, second.getLongitude(), 1e-9);
        assertEquals(51, second.getAboveGroundAltitude(), 1e-9);
        // The outline is read back as ROI points in the same order, within 1e-6 degrees.
        List<Location2D> roi = read(missionDir).getRoiPoints();
        assertEquals(4, roi.size());
        assertEquals(46.5005, roi.get(2).getLatitude(), 1e-6);
        assertEquals(6.5665, roi.get(2).getLongitude(), 1e-6);

        // Writing a mission's file rebuilds the project's file from its missions.
        File projectDir = missionDir.getParentFile();
        // The project file is named after the project folder.
        assertTrue(new File(projectDir, projectDir.getName() + ".p4d").exists());
        // The project file lists the same pictures as its only mission.
        assertEquals(pictures.keySet(), read(projectDir).getImageLocationsByNameMap().keySet());
    }

    @Test
    public void positionsWithADecimalCommaAreReadAndTheFileRepaired() throws Exception {
        File dir = root.newFolder("Imported");
        File p4d = new File(dir, "Imported.p4d");
        // lat and lng are written with a decimal comma, which the reader must accept.
        FileUtils.writeStringToFile(p4d, "<pix4dmapper><inputs><images>"
                + "<image path=\"A.JPG\"><gps lat=\"46,5\" lng=\"6,25\" alt=\"480\"/></image>"
                + "</images></inputs></pix4dmapper>");

        P4DData data = read(dir);

        ImageLocation location = data.getImageLocationsByNameMap().get("A.JPG");
        assertEquals(46.5, location.getLatitude(), 1e-9);
        assertEquals(6.25, location.getLongitude(), 1e-9);
        assertFalse(data.areImagesGeolocated());
        // Reading also rewrites the file with a decimal point and six fractional digits, as the
        // check for 46.500000 shows.
        assertTrue(FileUtils.readFileToString(p4d).contains("lat=\"46.500000\""));
    }

    @Test
    public void aVersion1FileIsReadUpToItsFirstBrokenImage() throws Exception {
        File dir = root.newFolder("Old");
        // A pix4uav root with image elements directly under it is the layout this version 1 test
        // uses.
        FileUtils.writeStringToFile(new File(dir, "Old.p4d"), "<pix4uav>"
                + "<image path=\"A.JPG\"><gps lat=\"46.5\" lng=\"6.5\" alt=\"500\"/>"
                + "<aboveGroundAltitude value=\"60\"/><ori yaw=\"45\" pitch=\"-90\" roll=\"1\"/></image>"
                + "<image path=\"B.JPG\"><gps lng=\"6.6\" alt=\"500\"/></image>"
                + "</pix4uav>");

        // B.JPG has no lat attribute, so reading stops there and only A.JPG is kept.
        P4DData data = read(dir);

        assertNotNull(data);
        assertEquals(1, data.getImageLocationsByNameMap().size());
        ImageLocation location = data.getImageLocationsByNameMap().get("A.JPG");
        assertEquals(46.5, location.getLatitude(), 1e-9);
        // The above-ground altitude comes from its own element, 60, not from the gps alt of 500.
        assertEquals(60, location.getAboveGroundAltitude(), 1e-9);
        // The yaw is taken from the ori element.
        assertEquals(45, location.getYaw(), 1e-9);
    }

    @Test
    public void aFolderWithoutP4dHasNoP4dData() throws Exception {
        // A folder without a .p4d file gives null rather than empty data.
        assertNull(read(root.newFolder("Empty")));
    }
}
