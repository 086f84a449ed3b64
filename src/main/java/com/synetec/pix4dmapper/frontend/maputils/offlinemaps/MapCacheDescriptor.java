package com.synetec.pix4dmapper.frontend.maputils.offlinemaps;

import com.synetec.pix4dmapper.common.data.Location2D;

/**
 * This class represents an access descriptor containing information about
 * the downloaded offline map data.
 */
public class MapCacheDescriptor {
    /**
     * The filename of the JSON file containing the offline map metadata.
     */
    public static final transient String OFFLINE_MAP_DESCRIPTOR_FILE =
        "offline_map_meta.json";

    /**
     * The internal project specifier.
     */
    public String projectId;

    /**
     * The offline map ID.
     */
    public String mapId;

    /**
     * The center of the downloaded map area.
     */
    public Location2D center;

    /**
     * Radius of the downloaded area around center; its unit is not fixed here.
     */
    public double radius;

    /**
     * The web zoom level used for downloading.
     */
    public int zoomLevel;

    /**
     * The path of the database containing the downloaded map contents.
     */
    public String databasePath;

    /**
     * Stores the given values as they are; nothing is checked, so any field may be null.
     */
    public MapCacheDescriptor(String projectId, String mapId,
                              Location2D center, double radius,
                              int zoomLevel, String databasePath) {
        this.projectId = projectId;
        this.mapId = mapId;
        this.center = center;
        this.radius = radius;
        this.zoomLevel = zoomLevel;
        this.databasePath = databasePath;
    }

    @Override
    public String toString() {
        return "MapCacheDescriptor{" +
            "projectId=" + projectId +
            ", mapId=" + mapId +
            ", center=" + center +
            ", radius=" + radius +
            ", zoomLevel=" + zoomLevel +
            ", databasePath=" + databasePath +
            '}';
    }
}
