/*
 * Builds grid, double-grid, polygon and circular plans from drawn areas with MissionPlans, lets
 * FlightPlanner turn each into waypoints, and checks the results against hand calculations from
 * the Anafi camera. The rectangle helper centres an area on CENTER with its width east-west and
 * its height north-south, and bearing gives degrees clockwise from north, so positions can be
 * checked as offsets from the centre. The grid and circle tests also turn the plan into a drone
 * Mission and check its items and heading.
 */
package app.lansanix;

import static com.synetec.flightplanner.WaypointOptions.BEGIN_CAPTURE;
import static com.synetec.flightplanner.WaypointOptions.BEGIN_REGION;
import static com.synetec.flightplanner.WaypointOptions.END_CAPTURE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import app.common.log.AppPreferences;
import app.core.AppContext;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.shape.area.PolygonArea;
import app.shape.area.RectangleArea;

import com.synetec.datastructs.Position;
import com.synetec.datastructs.mission.GimbalPitchMissionItem;
import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.datastructs.mission.Mission;
import com.synetec.datastructs.mission.MissionItem;
import com.synetec.datastructs.mission.ReturnToLaunchMissionItem;
import com.synetec.datastructs.mission.TakeoffMissionItem;
import com.synetec.flightplanner.CameraParameters;
import com.synetec.flightplanner.Coordinate2D;
import com.synetec.flightplanner.FlightPlan;
import com.synetec.flightplanner.FlightPlanner;
import com.synetec.flightplanner.GeoUtils;
import com.synetec.flightplanner.LansaNix;
import com.synetec.flightplanner.Waypoint;
import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.common.data.CameraParamsDescriptor;
import com.synetec.pix4dmapper.common.data.drone.Drone;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plans built as the planners build them (MissionPlans.create*Plan from the drawn area), computed
 * by FlightPlanner, with the figures the planning screen shows. The Anafi's camera: 3.61 mm lens,
 * 6.317 mm sensor, 4000 x 3000 px; at 50 m and 80 % / 72 % overlap, lines are at most 24.5 m
 * apart and photos 13.12 m apart.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionPlansTest {
    private static final Position CENTER = new Position(46.5, 6.6);

    private AppPreferences prefs;
    private ProductExpert expert;
    private CameraParamsDescriptor camera;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        ProductExpertRegistry registry = new ProductExpertRegistry();
        new Backend(registry);
        prefs = new AppPreferences(app, PreferenceManager.getDefaultSharedPreferences(app), registry);
        prefs.setDroneType(Drone.Type.PARROT_ANAFI);
        expert = registry.getExpert(prefs);
        camera = expert.getCameraParams();
    }

    private RectangleArea rectangle(double width, double height) {
        RectangleArea area = new RectangleArea(prefs, expert);
        area.setCenter(CENTER);
        area.width = width;
        area.height = height;
        return area;
    }

    private static double bearing(Coordinate2D from, Coordinate2D to) {
        return AppContext.bearingBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
    }

    @Test
    public void gsdIsInCentimetresPerPixel() {
        CameraParameters anafi = new CameraParameters(camera.getSensorWidth(), camera.getFocalLength(),
                camera.getImageWidth(), camera.getImageHeight());
        // Sensor width x altitude / (focal length x image width) = 6.317 x 50 / (3.61 x 4000) m =
        // 0.02187 m, or 2.187 cm per pixel with the camera at 90 degrees, straight down.
        assertEquals(2.187, FlightPlanner.computeGsd(anafi, 50, 90), 0.001);
        assertTrue(Double.isNaN(FlightPlanner.computeGsd(new CameraParameters(0, 0, 0, 0), 50, 90)));
        // the angle bar's low end: the camera at the horizon sees no ground
        assertTrue(Double.isNaN(FlightPlanner.computeGsd(anafi, 50, 0)));
    }

    @Test
    public void gridFliesLinesAlongItsHeightBackAndForthAndBecomesAMission() {
        // At 2.187 cm/px the 4000 px span 87.5 m across the line and the 3000 px 65.6 m along it;
        // side spacing 87.5 x (1 - 0.72) = 24.5 m, so 100 m needs 5 gaps of 20 m, and photo
        // spacing 65.6 x (1 - 0.8) = 13.124 m.
        LansaNix plan = MissionPlans.createGridPlan(rectangle(100, 150), 50, 0.8, 0.8 * 0.9, 90, false, camera);
        FlightPlan flight = FlightPlanner.createFlightPlan(plan);

        // 6 lines over the 100 m width, 20 m apart, each 150 m plus a 5 m border at both ends
        List<Waypoint> waypoints = flight.getLineWaypoints();
        assertEquals(12, waypoints.size());
        // Waypoints 0 and 3 are the south ends of the first two lines, so they lie exactly one
        // line spacing apart.
        assertEquals(20.0, MissionPlans.firstToFourthDistance(flight), 0.01);
        assertEquals(13.124, flight.getPhotoFrontSpacing(), 0.001);
        // 6 lines x 160 m = 960 m, so the 20 m hops between lines are not part of the length.
        assertEquals(960.0, MissionPlans.totalLength(waypoints), 0.1);
        assertEquals(73, MissionPlans.countPhotos(flight));
        assertEquals(100.0, flight.getBounds().getSize().getWidth(), 0.01);
        // The 5 m borders lengthen the height to 160 m; the width stays 100 m because the outer
        // lines lie on the edges.
        assertEquals(160.0, flight.getBounds().getSize().getHeight(), 0.01);
        assertTrue(flight.getCirclePath().isEmpty());

        // the first line is the west edge, flown north; the second comes back south
        Coordinate2D center = new Coordinate2D(CENTER.getLatitude(), CENTER.getLongitude());
        // Waypoint 0 is 50 m west and 80 m south (75 m half-height plus border) of the centre;
        // waypoint 1, 80 m north, lies at 360 - 32.0 = 328.0 degrees.
        assertEquals(Math.hypot(50, 80), GeoUtils.distance(center, waypoints.get(0).getLocation().getCoordinate2D()), 0.01);
        assertEquals(360 - Math.toDegrees(Math.atan2(50, 80)), bearing(center, waypoints.get(1).getLocation().getCoordinate2D()), 0.01);
        assertEquals(EnumSet.of(BEGIN_CAPTURE, BEGIN_REGION), waypoints.get(0).getFlags());
        assertEquals(EnumSet.of(END_CAPTURE), waypoints.get(1).getFlags());
        assertEquals(0.0, waypoints.get(0).getOrientation().getYaw(), 1e-9);
        assertEquals(180.0, waypoints.get(2).getOrientation().getYaw(), 1e-9);

        Mission mission = MissionPlans.createMission(plan, 8.0);
        List<MissionItem> items = mission.getMissionItems();
        assertEquals(17, items.size());
        assertEquals(new TakeoffMissionItem(50.0), items.get(0));
        assertEquals(EnumSet.noneOf(MissionItem.PropertyFlag.class), items.get(2).getProperties());
        // Capture begins at the gimbal-pitch item, not at the take-off or the items between.
        assertEquals(new GimbalPitchMissionItem(90.0), items.get(4));
        assertEquals(EnumSet.of(MissionItem.PropertyFlag.BEGIN_CAPTURE), items.get(4).getProperties());
        assertTrue(items.get(16) instanceof ReturnToLaunchMissionItem);
        assertEquals(HeadingMode.NEXT_WAYPOINT, mission.getHeadingMode());
        assertEquals(flight.getPhotoFrontSpacing(), mission.getTriggerInterval(), 1e-9);
    }

    @Test
    public void doubleGridAddsASecondGridAcrossTheFirst() {
        LansaNix plan = MissionPlans.createDoubleGridPlan(rectangle(100, 150), 50, 0.8, 0.8 * 0.9, 70, camera);
        FlightPlan flight = FlightPlanner.createFlightPlan(plan);

        // 6 lines north-south, then 8 lines east-west over the 150 m height, each 100 m + 2 x 5 m
        List<Waypoint> waypoints = flight.getLineWaypoints();
        // The 150 m height at 24.5 m spacing needs 7 gaps of 21.4 m, so 8 cross lines add 16
        // waypoints: 12 + 16 = 28, with index 12 starting the second grid.
        assertEquals(28, waypoints.size());
        assertEquals(EnumSet.of(BEGIN_CAPTURE, BEGIN_REGION), waypoints.get(12).getFlags());
        assertEquals(90.0, waypoints.get(12).getOrientation().getYaw() % 180, 1e-9);
        // 960 m for the first grid plus 880 m for the second gives 1840 m.
        assertEquals(6 * 160 + 8 * 110, MissionPlans.totalLength(waypoints), 0.1);
        // The bounds widen to 110 m because the cross lines carry the 5 m border east and west.
        assertEquals(110.0, flight.getBounds().getSize().getWidth(), 0.01);
        // Waypoint 20 lies in the cross grid, whose camera pitch comes from the 70 degree
        // argument.
        assertEquals(70.0, waypoints.get(20).getCameraOrientation().getPitch(), 1e-9);
    }

    @Test
    public void polygonLinesAreClippedToTheOutline() {
        // a right triangle: 200 m east and 200 m north of its corner
        Coordinate2D corner = new Coordinate2D(CENTER.getLatitude(), CENTER.getLongitude());
        PolygonArea area = new PolygonArea(prefs, expert);
        // Cleared so the outline is only the three vertices added below; the centre is then
        // recomputed from them.
        area.vertices.clear();
        for (double[] offset : Arrays.asList(new double[]{0, 0}, new double[]{0, 200}, new double[]{200, 0})) {
            Coordinate2D vertex = GeoUtils.makeLocationOffsetBy(corner, offset[0], offset[1]);
            area.vertices.add(new Position(vertex.getLatitude(), vertex.getLongitude()));
        }
        area.updateCenterFromVertices();
        // Orientation 0 gives north-south lines, as in the grid.
        area.orientation = 0;

        LansaNix plan = MissionPlans.createPolygonPlan(area, 50, 0.8, 0.8 * 0.9, 90, false, camera);
        FlightPlan flight = FlightPlanner.createFlightPlan(plan);

        // 10 lines 22.2 m apart from the west side to the east corner; each runs from the south
        // side to the hypotenuse, plus the border: 210 m on the west side down to 10 m at the corner
        List<Waypoint> waypoints = flight.getLineWaypoints();
        // 200 m at 24.5 m spacing needs 9 gaps of 22.2 m, so 10 lines and 20 waypoints; a line x
        // metres east of the west side is 200 - x long, plus 10 m of border.
        assertEquals(20, waypoints.size());
        assertEquals(210.0, GeoUtils.distance(waypoints.get(0).getLocation().getCoordinate2D(),
                waypoints.get(1).getLocation().getCoordinate2D()), 0.01);
        assertEquals(10.0, GeoUtils.distance(waypoints.get(18).getLocation().getCoordinate2D(),
                waypoints.get(19).getLocation().getCoordinate2D()), 0.01);
        // Over the 10 lines: 10 x 210 - 22.22 x (0 + 1 + ... + 9) = 2100 - 1000 = 1100 m.
        assertEquals(1100.0, MissionPlans.totalLength(waypoints), 0.1);
        assertEquals(210.0, flight.getBounds().getSize().getHeight(), 0.01);
    }

    @Test
    public void circleTakesAPhotoEveryTenDegreesLookingAtTheCentre() {
        // the drone starts east of the centre, the point of interest is 5 m up
        Position start = new Position(CENTER.getLatitude(), CENTER.getLongitude() + 0.01);
        // The 100 m radius is half the 200 m rectangle, 40 m the flight altitude, 10 the degrees
        // between photos and 5 m the height of the point looked at.
        LansaNix plan = MissionPlans.createCircularPlan(start, rectangle(200, 200), 40, 10, 5, camera);
        FlightPlan flight = FlightPlanner.createFlightPlan(plan);

        // 36 photo waypoints and the closing one, 100 m from the centre, starting east
        Coordinate2D center = new Coordinate2D(CENTER.getLatitude(), CENTER.getLongitude());
        List<Waypoint> waypoints = flight.getLineWaypoints();
        assertEquals(37, waypoints.size());
        for (Waypoint waypoint : waypoints) {
            assertEquals(100.0, GeoUtils.distance(center, waypoint.getLocation().getCoordinate2D()), 0.01);
        }
        assertEquals(90.0, bearing(center, waypoints.get(0).getLocation().getCoordinate2D()), 0.01);
        // Photos every 10 degrees of arc are 100 x 0.1745 = 17.45 m apart, and 360 / 10 = 36 photo
        // points plus one closing the loop make 37.
        assertEquals(100 * Math.toRadians(10), flight.getPhotoFrontSpacing(), 1e-9);
        assertEquals(35, MissionPlans.countPhotos(flight));
        // From the east point the centre lies due west, yaw 270, and 40 - 5 = 35 m below across
        // 100 m, a pitch of atan(35 / 100) = 19.3 degrees.
        assertEquals(270.0, waypoints.get(0).getCameraOrientation().getYaw(), 0.01);
        assertEquals(Math.toDegrees(Math.atan2(35, 100)), waypoints.get(0).getCameraOrientation().getPitch(), 1e-9);
        assertEquals(73, flight.getCirclePath().size());
        assertEquals(37, flight.getCircleTangentIndices().size());
        // The 73-point path has 72 segments, two per waypoint step, so the last waypoint's tangent
        // index is 72, the end of the path.
        assertEquals(72, (int) flight.getCircleTangentIndices().get(36));

        Mission mission = MissionPlans.createMission(plan, 5.0);
        assertEquals(HeadingMode.REGION_OF_INTEREST, mission.getHeadingMode());
        assertEquals(new Position(CENTER.getLatitude(), CENTER.getLongitude(), 5.0), mission.getRegionOfInterest().get(0));
        assertTrue(mission.getRegionOfInterestUseAltitude());
        assertEquals(EnumSet.of(MissionItem.PropertyFlag.END_CAPTURE),
                mission.getMissionItems().get(mission.getMissionItems().size() - 2).getProperties());
    }
}
