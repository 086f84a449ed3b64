/*
 * Converts mission plans in both directions between the flight planner's LansaNix structure and
 * the dto classes for polygon, circular, grid and double-grid missions. Each of the two public
 * entry points switches on the mission or plan type and hands off to a per-type builder. The
 * builders share helpers for shapes, regions, coordinates and locations. All methods are static
 * and keep no state. Coordinates held as List<Double> are read longitude first, latitude second,
 * while GeoCoordinate values are copied field by field without reordering.
 */
package com.synetec.pix4dmapper.common.data.missiondetails;

import com.synetec.datastructs.mission.HeadingMode;
import com.synetec.datastructs.mission.TriggerMode;
import com.synetec.flightplanner.CameraParameters;
import com.synetec.flightplanner.Coordinate2D;
import com.synetec.flightplanner.Location;
import com.synetec.flightplanner.LansaNix;
import com.synetec.flightplanner.LansaNixType;
import com.synetec.flightplanner.Shape;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.Camera;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.CircularLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GeoCoordinate;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.GridLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionType;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.PolygonRegion;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.RectangularRegion;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.StagingPlan;
import com.synetec.pix4dmapper.common.data.projectdetails.dto.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversion of mission plan flight planner - dto representation
 */
public class LansaNixTransformer {
    /**
     * Create mission plan in flight planner format from dto
     *
     * @param lansaNix mission
     * @param camera camera
     * @param stagingPlan staging plan
     * @return mission plan flight planner data structure
     */
    public static LansaNix createFlightPlannerLansaNixFromDto(AbstractLansaNix lansaNix, Camera camera, StagingPlan stagingPlan) {
        // The casts rely on the dto's mission type matching its concrete class; a mismatch throws
        // ClassCastException. GRID and DOUBLE_GRID share one builder, which picks the flight
        // planner type again from the mission type. Any other type returns null, and a null
        // mission type makes the enum switch throw NullPointerException.
        switch (lansaNix.getMissionType()) {
            case POLYGON:
                PolygonLansaNix polygonLansaNix = (PolygonLansaNix) lansaNix;
                return createFlightPlannerLansaNix(polygonLansaNix, camera, stagingPlan);
            case CIRCULAR:
                CircularLansaNix circularLansaNix = (CircularLansaNix) lansaNix;
                return createFlightPlannerLansaNix(circularLansaNix, camera, stagingPlan);
            case GRID:
            case DOUBLE_GRID:
                GridLansaNix gridLansaNix = (GridLansaNix) lansaNix;
                return createFlightPlannerLansaNix(gridLansaNix, camera, stagingPlan);
            default:
                return null;
        }
    }

    /**
     * Create mission plan from flight planner representation
     *
     * @param lansaNix flight planner format
     * @param gimbalHeadingDegrees speed percent of the mission
     * @return dto format (polygon, grid or circular)
     */
    @SuppressWarnings("SuspiciousNameCombination")
    public static AbstractLansaNix createDtoLansaNixFromFlightPlanner(LansaNix lansaNix, double gimbalHeadingDegrees) {
        // The gimbalHeadingDegrees argument is passed unchanged to each builder, which stores it
        // with setSpeedPercent. Plan types not listed return null.
        switch (lansaNix.getPlanType()) {
            case DOUBLE_GRID:
            case GRID:
                return createGridLansaNix(lansaNix, gimbalHeadingDegrees);
            case POLYGON:
                return createPolygonLansaNix(lansaNix, gimbalHeadingDegrees);
            case CIRCULAR:
                return createCircularLansaNix(lansaNix, gimbalHeadingDegrees);
            default:
                return null;
        }
    }

    // region helper methods to build draft mission plan
    public static Shape createShape(RectangularRegion surveyRegion) {
        // The center list goes through createCoordinate2D, so index 1 becomes latitude and index 0
        // longitude. Size and rotation are copied from the region, and the outline is left empty
        // because a rectangle is described by center, size and rotation alone.
        Shape surveyShape = new Shape(
            createCoordinate2D(
                surveyRegion.getCenterCoordinate()),
            createSize(
                surveyRegion.getSize()),
            surveyRegion.getRotation(),
            new ArrayList<>());
        return surveyShape;
    }

    /**
     * Outline points are converted in their original order. The size is zero by zero because the
     * outline carries the geometry. The caller's heading fills the rotation slot, and
     * createPolygonLansaNix reads that rotation back as the flight direction, so the value
     * survives a round trip.
     */
    public static Shape createShape(PolygonRegion surveyRegion, double heading) {
        ArrayList<Coordinate2D> outlineCoordinate2Ds = new ArrayList<>();
        for (GeoCoordinate coordinate : surveyRegion.getOutlineCoordinates()) {
            outlineCoordinate2Ds.add(getCoordinate2D(coordinate));
        }
        Shape surveyShape = new Shape(
            getCoordinate2D(surveyRegion.getCenterCoordinate()),
            new com.synetec.flightplanner.Size(0, 0),
            heading,
            outlineCoordinate2Ds);
        return surveyShape;
    }

    /**
     * Copies width and height one to one from the dto Size into the flight planner Size.
     */
    public static com.synetec.flightplanner.Size createSize(Size size) {
        return new com.synetec.flightplanner.Size(size.getWidth(), size.getHeight());
    }

    /**
     * Inverse of the polygon createShape: only the center and the outline points are kept. The
     * shape's rotation is not stored in the region; createPolygonLansaNix keeps it separately as
     * the flight direction.
     */
    public static PolygonRegion createPolygonSurveyRegion(LansaNix lansaNix) {
        // center coordinate and outline
        PolygonRegion polygonSurveyRegion = new PolygonRegion();
        polygonSurveyRegion.setCenterCoordinate(getCoordinates(lansaNix.getShape().getCenter()));

        ArrayList<GeoCoordinate> outlineCoordinates = new ArrayList<>();
        for (Coordinate2D coordinate2D : lansaNix.getShape().getOutline()) {
            outlineCoordinates.add(getCoordinates(coordinate2D));
        }
        polygonSurveyRegion.setOutlineCoordinates(outlineCoordinates);
        return polygonSurveyRegion;
    }

    /**
     * Latitude and longitude are copied straight across, unlike createCoordinate2D(List), which
     * reads them in reverse order.
     */
    public static GeoCoordinate getCoordinates(Coordinate2D coordinate2D) {
        return new GeoCoordinate(coordinate2D.getLatitude(), coordinate2D.getLongitude());
    }

    /**
     * Same field-by-field copy in the other direction, so a GeoCoordinate and a Coordinate2D round
     * trip unchanged.
     */
    public static Coordinate2D getCoordinate2D(GeoCoordinate coordinate) {
        return new Coordinate2D(coordinate.getLatitude(), coordinate.getLongitude());
    }

    /**
     * Inverse of the rectangular createShape: center, width, height and rotation are each copied
     * back. This lets grid and circular plans rebuild the same rectangle they were created from.
     */
    public static RectangularRegion createRectangleSurveyRegion(LansaNix lansaNix) {
        // center coordinate and side length
        RectangularRegion rectangularSurveyRegion = new RectangularRegion();
        rectangularSurveyRegion.setCenterCoordinate(getCoordinates(lansaNix.getShape().getCenter()));
        rectangularSurveyRegion.setSize(new com.synetec.pix4dmapper.common.data.projectdetails.dto.Size(
            lansaNix.getShape().getSize().getWidth(), lansaNix.getShape().getSize().getHeight()));
        rectangularSurveyRegion.setRotation(lansaNix.getShape().getRotation());
        return rectangularSurveyRegion;
    }
    // endregion helper methods to build draft mission plan

    // region mission plan flight planner dto => flight planner
    public static LansaNix createFlightPlannerLansaNix(GridLansaNix lansaNix, Camera camera, StagingPlan plan) {
        // Any mission type other than GRID maps to DOUBLE_GRID. The dispatcher only sends GRID and
        // DOUBLE_GRID here.
        LansaNixType type = lansaNix.getMissionType().equals(MissionType.GRID) ? LansaNixType.GRID : LansaNixType.DOUBLE_GRID;
        // The look-at-POI flag is true only for the REGION_OF_INTEREST heading mode;
        // getCameraHeadingMode turns false back into NEXT_WAYPOINT. The POI location is the survey
        // center at altitude 0.
        return new LansaNix(
            type,
            new Coordinate2D(0.0, 0.0),
            new CameraParameters(
                camera.getParameters().getSensorWidth(),
                camera.getParameters().getFocalLength(),
                camera.getParameters().getImageWidth(),
                camera.getParameters().getImageHeight()),
            createShape(lansaNix.getSurveyRegion()),
            false,
            5,
            lansaNix.getAltitude(),
            lansaNix.getFrontOverlap(),
            lansaNix.getSideOverlap(),
            lansaNix.getCameraPitch(),
            lansaNix.getCameraHeadingType() == HeadingMode.REGION_OF_INTEREST,
            createLocation(lansaNix.getSurveyRegion().getCenterCoordinate(), 0d),
            false,
            0d,
            0d,
            false,
            new Location(new Coordinate2D(0d, 0d), 0d),
            false,
            new Location(new Coordinate2D(0d, 0d), 0d),
            new Coordinate2D(0d, 0d)
        );
    }

    /**
     * Same layout as the grid builder except for the plan type and the polygon shape. The flight
     * direction rides in the shape's rotation slot.
     */
    public static LansaNix createFlightPlannerLansaNix(PolygonLansaNix lansaNix, Camera camera,
                                                              StagingPlan stagingPlan) {
        return new LansaNix(
            LansaNixType.POLYGON,
            new Coordinate2D(0.0, 0.0),
            new CameraParameters(
                camera.getParameters().getSensorWidth(),
                camera.getParameters().getFocalLength(),
                camera.getParameters().getImageWidth(),
                camera.getParameters().getImageHeight()),
            createShape(lansaNix.getSurveyRegion(), lansaNix.getFlightDirection()),
            false,
            5,
            lansaNix.getAltitude(),
            lansaNix.getFrontOverlap(),
            lansaNix.getSideOverlap(),
            lansaNix.getCameraPitch(),
            lansaNix.getCameraHeadingType() == HeadingMode.REGION_OF_INTEREST,
            createLocation(lansaNix.getSurveyRegion().getCenterCoordinate(), 0d),
            false,
            0d,
            0d,
            false,
            new Location(new Coordinate2D(0d, 0d), 0d),
            false,
            new Location(new Coordinate2D(0d, 0d), 0d),
            new Coordinate2D(0d, 0d)
        );
    }

    public static LansaNix createFlightPlannerLansaNix(CircularLansaNix lansaNix, Camera camera,
                                                              StagingPlan stagingPlan) {
        // The angle between photos goes into the slot the other builders fill with front overlap,
        // and createCircularLansaNix reads it back from getFrontOverlap. The side overlap and
        // pitch slots are zero. The look-at-POI flag is always true, and the POI is the region
        // center raised to the POI altitude.
        return new LansaNix(
            LansaNixType.CIRCULAR,
            new Coordinate2D(0.0, 0.0),
            new CameraParameters(
                camera.getParameters().getSensorWidth(),
                camera.getParameters().getFocalLength(),
                camera.getParameters().getImageWidth(),
                camera.getParameters().getImageHeight()),
            createShape(lansaNix.getSurveyRegion()),
            false,
            5,
            lansaNix.getAltitude(),
            lansaNix.getAngleBetweenPhotos(),
            0,
            0,
            true,
            createLocation(lansaNix.getSurveyRegion().getCenterCoordinate(), lansaNix.getPoiAltitude()),
            false,
            0d,
            0d,
            false,
            new Location(new Coordinate2D(0d, 0d), 0d),
            false,
            new Location(new Coordinate2D(0d, 0d), 0d),
            new Coordinate2D(0d, 0d)
        );
    }

    /**
     * The altitude comes from the argument rather than the list, so a two-element center list is
     * enough here.
     */
    public static Location createLocation(List<Double> surveyRegionCenterCoordinate, double altitude) {
        return new Location(createCoordinate2D(surveyRegionCenterCoordinate), altitude);
    }

    // the third list element holds the altitude
    public static Location createLocation(List<Double> coordinate) {
        // Example: [8.5, 47.3, 120.0] gives latitude 47.3, longitude 8.5 and altitude 120.0. A
        // list with fewer than three elements throws IndexOutOfBoundsException.
        return new Location(createCoordinate2D(coordinate), coordinate.get(2));
    }

    // the list holds longitude first, then latitude
    public static Coordinate2D createCoordinate2D(List<Double> surveyRegionCenterCoordinate) {
        // Example: [8.5, 47.3] gives Coordinate2D(47.3, 8.5), with latitude first as in
        // getCoordinate2D. A list with fewer than two elements throws IndexOutOfBoundsException.
        return new Coordinate2D(surveyRegionCenterCoordinate.get(1), surveyRegionCenterCoordinate.get(0));
    }
    // endregion mission plan flight planner dto => flight planner

    // region mission plan flight planner => flight planner dto
    public static AbstractLansaNix createGridLansaNix(LansaNix lansaNix, double gimbalHeadingDegrees) {
        GridLansaNix gridLansaNix;
        // Only GRID yields a single grid; every other plan type, which from the dispatcher means
        // DOUBLE_GRID, yields a double grid.
        if (lansaNix.getPlanType() == LansaNixType.GRID) {
            gridLansaNix = GridLansaNix.createGridMission();
        } else {
            gridLansaNix = GridLansaNix.createDoubleGridLansaNix();
        }
        // The trigger mode is always set to interval, since the flight planner structure is not
        // read for it.
        gridLansaNix.setPhotoTriggerType(TriggerMode.TRIGGER_BY_INTERVAL);
        gridLansaNix.setFrontOverlap(lansaNix.getFrontOverlap());
        gridLansaNix.setSideOverlap(lansaNix.getSideOverlap());
        gridLansaNix.setCameraHeadingType(getCameraHeadingMode(lansaNix));
        gridLansaNix.setCameraPitch(lansaNix.getCameraPitch());
        gridLansaNix.setAltitude(lansaNix.getAltitude());
        // The value passed in as gimbalHeadingDegrees is stored as the speed percent, as in the
        // other two builders.
        gridLansaNix.setSpeedPercent(gimbalHeadingDegrees);

        // The rectangle is rebuilt from the shape's center, size and rotation, mirroring
        // createShape(RectangularRegion).
        RectangularRegion rectangularSurveyRegion = createRectangleSurveyRegion(lansaNix);
        gridLansaNix.setSurveyRegion(rectangularSurveyRegion);
        return gridLansaNix;
    }

    public static AbstractLansaNix createPolygonLansaNix(LansaNix lansaNix, double gimbalHeadingDegrees) {
        PolygonLansaNix polygonLansaNix = PolygonLansaNix.createPolygonMission();
        polygonLansaNix.setPhotoTriggerType(TriggerMode.TRIGGER_BY_INTERVAL);
        polygonLansaNix.setFrontOverlap(lansaNix.getFrontOverlap());
        polygonLansaNix.setSideOverlap(lansaNix.getSideOverlap());
        polygonLansaNix.setCameraHeadingType(getCameraHeadingMode(lansaNix));
        polygonLansaNix.setCameraPitch(lansaNix.getCameraPitch());
        polygonLansaNix.setAltitude(lansaNix.getAltitude());
        // The shape rotation becomes the flight direction, reversing createShape(PolygonRegion,
        // heading).
        polygonLansaNix.setFlightDirection(lansaNix.getShape().getRotation());
        polygonLansaNix.setSpeedPercent(gimbalHeadingDegrees);

        // Only the center and outline go into the region; the rotation was already taken as the
        // flight direction.
        PolygonRegion polygonSurveyRegion = createPolygonSurveyRegion(lansaNix);
        polygonLansaNix.setSurveyRegion(polygonSurveyRegion);
        return polygonLansaNix;
    }

    public static AbstractLansaNix createCircularLansaNix(LansaNix lansaNix, double gimbalHeadingDegrees) {
        CircularLansaNix circularLansaNix = CircularLansaNix.createCircularMission();
        circularLansaNix.setPhotoTriggerType(TriggerMode.TRIGGER_BY_INTERVAL);
        // The front overlap slot carries the angle between photos, as written by the circular
        // createFlightPlannerLansaNix. Overlaps, pitch and heading mode are not copied for
        // circular plans.
        circularLansaNix.setAngleBetweenPhotos(lansaNix.getFrontOverlap());
        // The POI altitude is read from the POI location, which the circular builder set from the
        // dto's POI altitude.
        circularLansaNix.setPoiAltitude(lansaNix.getPoiLocation().getAltitude());
        circularLansaNix.setAltitude(lansaNix.getAltitude());
        circularLansaNix.setSpeedPercent(gimbalHeadingDegrees);

        // The circle's region is stored as a rectangle, using the shape's center, size and
        // rotation.
        RectangularRegion rectangularSurveyRegion = createRectangleSurveyRegion(lansaNix);
        circularLansaNix.setSurveyRegion(rectangularSurveyRegion);
        return circularLansaNix;
    }

    public static HeadingMode getCameraHeadingMode(LansaNix lansaNix) {
        // Reverses the builders' check on REGION_OF_INTEREST: true gives REGION_OF_INTEREST, and
        // false gives NEXT_WAYPOINT. Any other heading mode in a dto therefore comes back as
        // NEXT_WAYPOINT.
        return lansaNix.getLookAtPoi() ? HeadingMode.REGION_OF_INTEREST : HeadingMode.NEXT_WAYPOINT;
    }
    // endregion mission plan flight planner => flight planner dto
}
