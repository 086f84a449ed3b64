/*
 * Loads a project's region of interest from a JSON file in the project directory, parses it with
 * Gson plus a type selector that picks each geometry's concrete class from its "type" field, and
 * serializes it back through toString. Static helpers walk the geometry tree recursively: one pass
 * gathers points, another flattens rings, polygons and multi-geometries into LineStrings. The
 * instance getters apply these helpers to the stored regions.
 */
package com.synetec.pix4dmapper.common.data;

import io.gsonfire.GsonFireBuilder;
import io.gsonfire.TypeSelector;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.common.data.kml.KmlGeometry;
import com.synetec.pix4dmapper.common.data.kml.KmlGroundOverlay;
import com.synetec.pix4dmapper.common.data.kml.KmlPoint;
import com.synetec.pix4dmapper.common.data.kml.KmlPolygon;
import com.synetec.pix4dmapper.common.data.kml.LineString;
import com.synetec.pix4dmapper.common.data.kml.LinearRing;
import com.synetec.pix4dmapper.common.data.kml.MultiGeometry;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents project's ROI
 */
public class ProjectROI {
    public static final Logger log = LoggerFactory.getLogger(ProjectROI.class);
    /**
     * These serialized names are the JSON keys written by toString and read by fromString.
     */
    @SerializedName("source")
    public String mSource;
    @SerializedName("groundOverlays")
    public List<KmlGroundOverlay> mGroundOverlays = new ArrayList<>();
    @SerializedName("regionsOfInterest")
    public List<KmlGeometry> mRegionsOfInterest = new ArrayList<>();

    public ProjectROI() {
    }

    public ProjectROI(String source, List<KmlGroundOverlay> groundOverlays,
                      List<KmlGeometry> regionsOfInterest) {
        mSource = source;
        mGroundOverlays = groundOverlays;
        mRegionsOfInterest = regionsOfInterest;
    }

    public ProjectROI(List<KmlGroundOverlay> groundOverlays,
                      List<KmlGeometry> regionsOfInterest) {
        // A ROI built this way has an empty source string, not null.
        this("", groundOverlays, regionsOfInterest);
    }

    public static String getProjectRoiDirectoryName() {
        return "project_roi";
    }

    // File where ROI geometries are loaded from.
    public static String getSerializedFileName() {
        return "project_roi_overlay.json";
    }

    public static File getProjectRoiDirForProject(File projectDir) {
        return new File(projectDir, getProjectRoiDirectoryName());
    }

    /**
     * A null adapter yields null, the same result as a missing or unreadable file.
     */
    public static ProjectROI getProjectRoiForMissionDetails(MissionFilesAdapter missionFiles) {
        if (missionFiles == null) {
            return null;
        }

        return getProjectRoiForProject(missionFiles.getProjectDir());
    }

    /**
     * Reads <projectDir>/project_roi/project_roi_overlay.json with the platform default charset;
     * an IOException is logged and turned into null, so callers cannot tell a missing file from a
     * read error.
     */
    public static ProjectROI getProjectRoiForProject(File projectDir) {
        final File mProjectRoiInputDir = getProjectRoiDirForProject(projectDir);
        try {
            return fromString(
                    FileUtils.readFileToString(
                            new File(mProjectRoiInputDir, getSerializedFileName())
                    )
            );
        } catch (IOException e) {
            log.warn("Failed to load project ROI.");
        }
        return null;
    }

    /**
     * Only a KmlPoint itself, or points nested in MultiGeometry at any depth, are collected;
     * points inside other geometry types are not. Classes are compared exactly, so subclasses of
     * these types contribute nothing.
     */
    public static List<KmlPoint> getAllPoints(KmlGeometry geometry) {
        List<KmlPoint> merged = new ArrayList<>();
        Class<?> c = geometry.getClass();
        if (c == KmlPoint.class) {
            merged.add((KmlPoint) geometry);
        } else if (geometry.getClass() == MultiGeometry.class) {
            merged.addAll(getAllPoints(((MultiGeometry) geometry).geometries));
        }
        return merged;
    }

    public static List<KmlPoint> getAllPoints(List<KmlGeometry> geometries) {
        List<KmlPoint> merged = new ArrayList<>();
        for (KmlGeometry geometry : geometries) {
            merged.addAll(getAllPoints(geometry));
        }
        return merged;
    }

    public static List<LineString> getRegionGeometriesFlat(List<KmlGeometry> geometries) {
        List<LineString> geometriesFlat = new ArrayList<>();
        for (KmlGeometry geometry : geometries) {
            geometriesFlat.addAll(getRegionGeometryFlat(geometry));
        }
        return geometriesFlat;
    }

    /**
     * Dispatches on the exact runtime class; any other geometry type, such as KmlPoint,
     * contributes an empty list.
     */
    public static List<LineString> getRegionGeometryFlat(KmlGeometry geometry) {
        List<LineString> geometriesFlat = new ArrayList<>();
        Class c = geometry.getClass();
        if (c == LineString.class) {
            geometriesFlat.add((LineString) geometry);
        } else if (c == LinearRing.class) {
            // A ring A,B,C is copied to a new LineString A,B,C,A, leaving the original ring
            // unchanged.
            LineString linearRingAsLineString = new LineString();

            LinearRing linearRing = (LinearRing) geometry;
            if (linearRing.coordinates.size() > 0) {
                for (Position pos : linearRing.coordinates) {
                    linearRingAsLineString.coordinates.add(pos);
                }
                // close the ring
                linearRingAsLineString.coordinates.add(linearRingAsLineString.coordinates.get(0));
                geometriesFlat.add(linearRingAsLineString);
            } else {
                // Empty rings are skipped instead of failing on get(0).
                log.warn("Linear ring with no points!");
            }
        } else if (c == KmlPolygon.class) {
            KmlPolygon polygon = (KmlPolygon) geometry;
            // For each polygon the inner boundary's lines come before the outer boundary's in the
            // result.
            geometriesFlat.addAll(getRegionGeometryFlat(polygon.innerBoundary));
            geometriesFlat.addAll(getRegionGeometryFlat(polygon.outerBoundary));
        } else if (c == MultiGeometry.class) {
            MultiGeometry multiGeometry = (MultiGeometry) geometry;
            // Recursion lets multi-geometries nest to any depth.
            geometriesFlat.addAll(getRegionGeometriesFlat(multiGeometry.geometries));
        }
        return geometriesFlat;
    }

    public List<KmlGroundOverlay> getGroundOverlays() {
        return mGroundOverlays;
    }

    public List<KmlGeometry> getRegionsOfInterest() {
        return mRegionsOfInterest;
    }

    public String getSource() {
        return mSource;
    }

    public List<LineString> getFlattenedRegionGeometries() {
        return getRegionGeometriesFlat(mRegionsOfInterest);
    }

    public List<KmlPoint> getAllPoints() {
        return getAllPoints(mRegionsOfInterest);
    }

    @Override
    public String toString() {
        // Writing needs no type selector; the selector is only used when reading.
        final GsonFireBuilder gsonBuilder = new GsonFireBuilder();
        return gsonBuilder.createGsonBuilder().create().toJson(this);
    }

    /**
     * Every geometry object in src must carry a "type" field naming a GeometryType constant, or
     * the selector below throws.
     */
    public static ProjectROI fromString(String src) {
        final GsonFireBuilder gsonBuilder = new GsonFireBuilder();

        TypeSelector<KmlGeometry> geometrySelector = createGeometryTypeSelector();
        gsonBuilder.registerTypeSelector(KmlGeometry.class, geometrySelector);

        return gsonBuilder.createGsonBuilder().create().fromJson(src, ProjectROI.class);
    }

    public static TypeSelector<KmlGeometry> createGeometryTypeSelector() {
        return new TypeSelector<KmlGeometry>() {
            @Override
            public Class<? extends KmlGeometry> getClassForElement(JsonElement readElement) {
                // A non-object element makes getAsJsonObject throw, a missing "type" key throws a
                // NullPointerException, and valueOf throws IllegalArgumentException for an unknown
                // name.
                JsonObject jsonObject = readElement.getAsJsonObject();
                KmlGeometry.GeometryType type = KmlGeometry.GeometryType
                        .valueOf(jsonObject.get("type").getAsString());
                switch (type) {
                    case POINT: return KmlPoint.class;
                    case LINE_STRING: return LineString.class;
                    case LINEAR_RING: return LinearRing.class;
                    case POLYGON: return KmlPolygon.class;
                    case MULTI_GEOMETRY: return MultiGeometry.class;
                }
                // Reached only for a GeometryType constant that the switch does not list.
                return null;
            }
        };
    }
}
