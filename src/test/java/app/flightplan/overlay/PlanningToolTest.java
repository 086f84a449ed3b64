/*
 * Builds a real map view of fixed size centred on the area, binds the grid planning tool from
 * PlanningToolFactory to its viewport, and drags a corner marker with touch-down, move and up
 * calls. The tool's plan is the RectangleArea being edited and its session the MissionPlanner that
 * turns it into waypoints, so the test compares the area and the waypoint count before and after
 * the drag.
 */
package app.flightplan.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.View;

import app.common.log.AppPreferences;
import app.core.AppContext;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.geo.math.MapViewport;
import app.map.render.MapProjection;
import app.mission.doublegrid.MissionPlanner;
import app.shape.area.RectangleArea;
import b.a.a.a.w.t0.texture.LocationConverter;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.Backend;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The grid mission's area edited on the map as the mission screen does it: the planning tool from
 * PlanningToolFactory bound to the map's viewport, touches in screen coordinates about the view
 * centre (y up).
 */
@RunWith(RobolectricTestRunner.class)
public class PlanningToolTest {
    /**
     * A portrait view in pixels, used both for the map's layout and for the tool's MapProjection.
     */
    private static final int WIDTH = 1080;
    private static final int HEIGHT = 1920;

    private AppPreferences prefs;
    private ProductExpert expert;
    private MapViewport viewport;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        ProductExpertRegistry registry = new ProductExpertRegistry();
        new Backend(registry);
        prefs = new AppPreferences(app, PreferenceManager.getDefaultSharedPreferences(app), registry);
        prefs.setDroneType(Drone.Type.PARROT_ANAFI);
        prefs.setRectangleCenterLat(46.5);
        prefs.setRectangleCenterLon(6.6);
        expert = registry.getExpert(prefs);
        // Drawing programs and textures are prepared before any map view or tool is created.
        AppContext.createPrograms();
        LocationConverter.loadTextures();

        MapView mapView = new MapView(app);
        // Measured and laid out exactly, so the map has a real size; a view never laid out has
        // zero width and height.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, WIDTH, HEIGHT);
        mapView.setZoom(16);
        mapView.setCenter(new LatLng(46.5, 6.6));
        viewport = new MapViewport(mapView);
    }

    @Test
    public void draggingAGridCornerOutwardEnlargesTheAreaAndItsPlan() {
        PlanOverlay tool = PlanningToolFactory.createTool(MissionType.GRID, new Position(46.5, 6.6),
                new MapProjection(WIDTH, HEIGHT), expert, prefs);
        tool.bindMapState(viewport);
        tool.setSelectionState(PlanOverlay.SelectionState.SELECTED_PLANNING);
        RectangleArea area = (RectangleArea) tool.plan;
        MissionPlanner planner = tool.session;
        // Generated before the drag so there is a waypoint count to compare against.
        planner.generateLansaNix();
        double areaBefore = area.width * area.height;
        int waypointsBefore = planner.getPositions().size();

        PointF corner = tool.waypointMarkers.get(0).center;
        PointF home = tool.homeMarker.center;
        // The drop point is 1.5 times as far from the home marker as the corner: home (500, 900)
        // and corner (600, 1000) give (650, 1050).
        float dropX = corner.x + (corner.x - home.x) / 2;
        float dropY = corner.y + (corner.y - home.y) / 2;
        assertTrue(tool.onTouchDown(corner.x, corner.y));
        // The touch lands on the first corner, which becomes the area's selected corner.
        assertEquals(0, area.selectedIndex);
        tool.onTouchMove(dropX, dropY);
        tool.onTouchUp(dropX, dropY);
        planner.generateLansaNix();

        assertTrue(area.width * area.height > areaBefore * 1.5);
        // Lifting the finger clears the selection, -1 meaning none.
        assertEquals(-1, area.selectedIndex);
        assertTrue(planner.getPositions().size() > waypointsBefore);
    }
}
