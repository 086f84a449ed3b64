/*
 * One builder serves one plan. The constructor fixes the local frame at the shape centre and sets
 * the waypoint radius, and build() picks lines or a circle by plan type, collects waypoints, then
 * measures their bounds. Outline points enter the across/along frame through toLocal and rotate,
 * and addLine maps each line end back through unrotate. waypoint() turns a local point into a
 * Waypoint with the plan altitude, heading, camera yaw and the shared radius. All fields are
 * final, so the builder keeps no state between calls.
 */
package com.synetec.flightplanner;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Computes the FlightPlan of a LansaNix: survey lines flown back and forth for grids and
 * polygons, a closed circle of waypoints for circular plans. Distances are worked out in metres in
 * a flat east/north frame around the shape's centre.
 */
final class PlanBuilder {

    static final double EARTH_RADIUS = 6371000;
    /** Waypoint radius when the plan gives no validation distance. */
    static final double DEFAULT_RADIUS = 5;
    /** Angular step of the drawn circle path, in degrees at most. */
    static final double CIRCLE_PATH_STEP = 5;

    private final LansaNix plan;
    private final double lat0;
    private final double lon0;
    private final double metresPerDegreeLon;
    private final double radius;

    PlanBuilder(LansaNix plan) {
        this.plan = plan;
        lat0 = plan.getShape().getCenter().getLatitude();
        lon0 = plan.getShape().getCenter().getLongitude();
        // R·π/180·cos(lat0) metres per degree of longitude: about 111195 at the equator and 55597
        // at 60°.
        metresPerDegreeLon = Math.toRadians(EARTH_RADIUS) * Math.cos(Math.toRadians(lat0));
        // Zero, negative or NaN distances all fall back to the 5 m default.
        radius = plan.getWaypointValidationDistance() > 0 ? plan.getWaypointValidationDistance() : DEFAULT_RADIUS;
    }

    FlightPlan build() {
        ArrayList<Waypoint> lines = new ArrayList<>();
        ArrayList<Location> circlePath = new ArrayList<>();
        ArrayList<Integer> tangentIndices = new ArrayList<>();
        Shape shape = plan.getShape();
        double rotation = shape.getRotation();
        double width = shape.getSize().getWidth();
        double height = shape.getSize().getHeight();
        double spacing;
        switch (plan.getPlanType()) {
            case CIRCULAR:
                spacing = addCircle(lines, circlePath, tangentIndices, Math.min(width, height) / 2);
                break;
            case DOUBLE_GRID:
                addGrid(lines, rotation, width, height);
                int second = lines.size();
                // Turned 90° with width and height swapped, so it covers the same rectangle
                // crosswise; line directions keep alternating from the first grid, so after three
                // lines (six waypoints) it starts reversed.
                addGrid(lines, rotation + 90, height, width);
                // addLine sets BEGIN_REGION only when the list is empty, so the second grid's
                // start is marked here.
                if (second < lines.size()) {
                    lines.get(second).getFlags().add(WaypointOptions.BEGIN_REGION);
                }
                spacing = frontSpacing();
                break;
            case POLYGON:
                addPolygon(lines, rotation);
                spacing = frontSpacing();
                break;
            default:
                addGrid(lines, rotation, width, height);
                spacing = frontSpacing();
                break;
        }
        return new FlightPlan(lines, new ArrayList<>(), circlePath, tangentIndices, bounds(lines, circlePath), spacing);
    }

    /** Distance between photos along a line, from the front overlap. */
    double frontSpacing() {
        CameraParameters camera = plan.getCameraParameters();
        // Sensor height from the image aspect ratio: 13.2 mm wide with a 5472 × 3648 image gives
        // 8.8 mm.
        double sensorHeight = camera.getSensorWidth() * camera.getImageHeight() / camera.getImageWidth();
        // Ground footprint along the track times the part not overlapped: 100 m altitude with an
        // 8.8 mm sensor height and focal length gives 100 m, and 0.8 overlap leaves 20 m; sensor
        // and focal length must share a unit.
        return plan.getAltitude() * sensorHeight / camera.getFocalLength() * (1 - plan.getFrontOverlap());
    }

    /** Distance between survey lines, from the side overlap. */
    double lineSpacing() {
        CameraParameters camera = plan.getCameraParameters();
        // The sensor width spans across the track: 100 × 13.2 / 8.8 = 150 m, and 0.7 side overlap
        // leaves 45 m.
        return plan.getAltitude() * camera.getSensorWidth() / camera.getFocalLength() * (1 - plan.getSideOverlap());
    }

    /** Number of lines that cover an extent with the line spacing, two at least. */
    private int lineCount(double extent) {
        double spacing = lineSpacing();
        // The negated tests also send NaN to the two-line fallback.
        if (!(spacing > 0) || !(extent > 0)) {
            return 2;
        }
        return Math.max(2, (int) Math.ceil(extent / spacing) + 1);
    }

    /** Lines along the bearing, spread across the width, each as long as the height plus border. */
    private void addGrid(ArrayList<Waypoint> out, double bearing, double width, double height) {
        int count = lineCount(width);
        double half = height / 2 + plan.getBorder();
        for (int i = 0; i < count; i++) {
            // The first and last lines sit on the edges: width 100 with 4 lines gives -50, -16.7,
            // 16.7 and 50.
            double across = -width / 2 + i * width / (count - 1);
            addLine(out, bearing, across, -half, half);
        }
    }

    /** Lines along the bearing clipped to the polygon outline, each extended by the border. */
    private void addPolygon(ArrayList<Waypoint> out, double bearing) {
        ArrayList<double[]> vertices = new ArrayList<>();
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (Coordinate2D vertex : plan.getShape().getOutline()) {
            double[] local = rotate(toLocal(vertex), bearing);
            vertices.add(local);
            min = Math.min(min, local[0]);
            max = Math.max(max, local[0]);
        }
        // Fewer than three vertices add no lines; the plan then has no waypoints, and its bounds
        // fall back to the shape centre.
        if (vertices.size() < 3) {
            return;
        }
        int count = lineCount(max - min);
        for (int i = 0; i < count; i++) {
            // the last line sits on the outermost vertex itself, so rounding cannot move it outside
            double across = i == count - 1 ? max : min + i * (max - min) / (count - 1);
            double from = Double.POSITIVE_INFINITY;
            double to = Double.NEGATIVE_INFINITY;
            for (int k = 0; k < vertices.size(); k++) {
                double[] a = vertices.get(k);
                double[] b = vertices.get((k + 1) % vertices.size());
                // Edges parallel to the line have no single crossing, and edges that do not span
                // its across value have none.
                if (a[0] == b[0] || across < Math.min(a[0], b[0]) || across > Math.max(a[0], b[0])) {
                    continue;
                }
                // Linear interpolation: an edge from (0, 10) to (20, 30) in across/along crosses
                // across 5 at along 15.
                double along = a[1] + (across - a[0]) / (b[0] - a[0]) * (b[1] - a[1]);
                // Only the outermost crossings are kept, so on a concave outline a line spans any
                // notch between them.
                from = Math.min(from, along);
                to = Math.max(to, along);
            }
            if (from <= to) {
                addLine(out, bearing, across, from - plan.getBorder(), to + plan.getBorder());
            }
        }
    }

    /**
     * One survey line as a start and an end waypoint; every other line is flown the other way.
     * "across" runs to the right of the bearing, "along" in its direction.
     */
    private void addLine(ArrayList<Waypoint> out, double bearing, double across, double from, double to) {
        // Waypoints come in pairs, so this is the line's index; odd lines fly back, e.g. with two
        // waypoints already in out, the line runs from 'to' to 'from'.
        boolean reverse = out.size() / 2 % 2 == 1;
        double heading = reverse ? bearing + 180 : bearing;
        double[] start = unrotate(new double[]{across, reverse ? to : from}, bearing);
        double[] end = unrotate(new double[]{across, reverse ? from : to}, bearing);
        EnumSet<WaypointOptions> startFlags = EnumSet.of(WaypointOptions.BEGIN_CAPTURE);
        if (out.isEmpty()) {
            startFlags.add(WaypointOptions.BEGIN_REGION);
        }
        out.add(waypoint(start, heading, plan.getCameraPitch(), startFlags));
        out.add(waypoint(end, heading, plan.getCameraPitch(), EnumSet.of(WaypointOptions.END_CAPTURE)));
    }

    /**
     * Waypoints around the centre, one per photo angle (the front overlap slot holds the angle
     * between photos in degrees), starting on the side of the user coordinate and closing the
     * circle; capture runs from the first to the last. Returns the arc length between photos.
     */
    private double addCircle(ArrayList<Waypoint> out, ArrayList<Location> path, ArrayList<Integer> indices,
                             double circleRadius) {
        double angle = plan.getFrontOverlap();
        Coordinate2D user = plan.getUserCoord();
        // Starts due north of the centre unless a user coordinate is set, is not (0, 0) and does
        // not lie on the centre.
        double start = 0;
        if (user != null && (user.getLatitude() != 0 || user.getLongitude() != 0)) {
            double[] local = toLocal(user);
            if (local[0] != 0 || local[1] != 0) {
                // atan2(east, north) gives a compass bearing: a user 100 m east gives 90°.
                start = Math.toDegrees(Math.atan2(local[0], local[1]));
            }
        }
        // 30° gives 12 photos; 25° gives 15, with the last gap only 10° because bearings are
        // capped at start + 360.
        int count = (int) Math.ceil(360 / angle);
        // Path points per gap, at most 5° apart: 30° gives 6, and any gap up to 5° gives 1.
        int steps = Math.max(1, (int) Math.ceil(angle / CIRCLE_PATH_STEP));
        double poiAltitude = plan.getPoiLocation() != null ? plan.getPoiLocation().getAltitude() : 0;
        // Positive while the plan flies above the point of interest: 50 m above it at a 50 m
        // radius gives 45°.
        double pitch = Math.toDegrees(Math.atan2(plan.getAltitude() - poiAltitude, circleRadius));
        // Runs count + 1 times, so the last waypoint lands on the first one's position and closes
        // the circle.
        for (int i = 0; i <= count; i++) {
            double bearing = start + Math.min(i * angle, 360);
            double[] point = {circleRadius * Math.sin(Math.toRadians(bearing)),
                    circleRadius * Math.cos(Math.toRadians(bearing))};
            EnumSet<WaypointOptions> flags = EnumSet.noneOf(WaypointOptions.class);
            if (i == 0) {
                flags.add(WaypointOptions.BEGIN_CAPTURE);
            }
            if (i == count) {
                flags.add(WaypointOptions.END_CAPTURE);
            }
            // Bearings grow clockwise, so adding 90° points the heading along the direction of
            // travel.
            out.add(waypoint(point, bearing + 90, pitch, flags));
            indices.add(path.size());
            if (i < count) {
                double next = start + Math.min((i + 1) * angle, 360);
                // Adds the arc's start and inner points; the arc's end is the next waypoint's own
                // start.
                for (int k = 0; k < steps; k++) {
                    double b = Math.toRadians(bearing + (next - bearing) * k / steps);
                    path.add(location(new double[]{circleRadius * Math.sin(b), circleRadius * Math.cos(b)}));
                }
            } else {
                path.add(location(point));
            }
        }
        // Arc length between photos: a 50 m radius at 30° gives 26.2 m.
        return circleRadius * Math.toRadians(angle);
    }

    private Waypoint waypoint(double[] local, double heading, double pitch, EnumSet<WaypointOptions> flags) {
        Location location = location(local);
        double cameraYaw = heading;
        if (plan.getLookAtPoi() && plan.getPoiLocation() != null) {
            double[] poi = toLocal(plan.getPoiLocation().getCoordinate2D());
            // Bearing from the waypoint to the point of interest: one due west gives -90°,
            // normalized to 270°.
            cameraYaw = Math.toDegrees(Math.atan2(poi[0] - local[0], poi[1] - local[1]));
        }
        return new Waypoint(location, new Orientation(normalize(heading), 0, 0),
                new Orientation(normalize(cameraYaw), pitch, 0), radius, flags);
    }

    /** The north-aligned box around every waypoint and circle point. */
    private Bounds bounds(ArrayList<Waypoint> lines, ArrayList<Location> path) {
        ArrayList<Location> all = new ArrayList<>(path);
        for (Waypoint waypoint : lines) {
            all.add(waypoint.getLocation());
        }
        // Empty, as for a polygon with too few vertices: the result is a zero-size box on the
        // shape centre.
        if (all.isEmpty()) {
            return new Bounds(plan.getShape().getCenter(), new Size(0, 0));
        }
        double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (Location location : all) {
            double[] local = toLocal(location.getCoordinate2D());
            minX = Math.min(minX, local[0]);
            maxX = Math.max(maxX, local[0]);
            minY = Math.min(minY, local[1]);
            maxY = Math.max(maxY, local[1]);
        }
        return new Bounds(toCoordinate(new double[]{(minX + maxX) / 2, (minY + maxY) / 2}),
                new Size(maxX - minX, maxY - minY));
    }

    private Location location(double[] local) {
        return new Location(toCoordinate(local), plan.getAltitude());
    }

    /** {east, north} in metres from the centre. */
    double[] toLocal(Coordinate2D coordinate) {
        // Flat projection around the centre: 0.001° of latitude is about 111.2 m north, and
        // longitude uses the centre's scale throughout.
        return new double[]{(coordinate.getLongitude() - lon0) * metresPerDegreeLon,
                Math.toRadians(coordinate.getLatitude() - lat0) * EARTH_RADIUS};
    }

    Coordinate2D toCoordinate(double[] local) {
        return new Coordinate2D(lat0 + Math.toDegrees(local[1] / EARTH_RADIUS), lon0 + local[0] / metresPerDegreeLon);
    }

    /** {east, north} to {across, along} for lines along the bearing. */
    static double[] rotate(double[] local, double bearing) {
        // Clockwise compass rotation: at bearing 90°, a point 10 m east becomes {0, 10}, on the
        // line and 10 m along it.
        double b = Math.toRadians(bearing);
        return new double[]{local[0] * Math.cos(b) - local[1] * Math.sin(b),
                local[0] * Math.sin(b) + local[1] * Math.cos(b)};
    }

    /** {across, along} back to {east, north}. */
    static double[] unrotate(double[] line, double bearing) {
        double b = Math.toRadians(bearing);
        return new double[]{line[0] * Math.cos(b) + line[1] * Math.sin(b),
                -line[0] * Math.sin(b) + line[1] * Math.cos(b)};
    }

    static double normalize(double degrees) {
        // Java's % keeps the sign, hence the added 360: -90 gives 270 and 450 gives 90, so every
        // result lies from 0 up to but not including 360.
        return (degrees % 360 + 360) % 360;
    }
}
