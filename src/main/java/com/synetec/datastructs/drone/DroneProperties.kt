package com.synetec.datastructs.drone

/**
 * Flags of properties of a drone.
 * This list is needed to know if the drone has some properties for required features.
 */
enum class DroneProperties {
    /**
     * Drone can navigate between given latitude/longitude points.
     */
    REQUIRES_NAVIGATION_VECTOR,
    /**
     * Drone can use variable speeds as a parameter set for one mission.
     */
    SUPPORTS_VARIABLE_SPEED_MISSION,
    /**
     * Drone can stream video to the app.
     */
    CAN_STREAM_VIDEO,
    /**
     * Drone can stream BMP images to the app.
     */
    CAN_LIVE_PREVIEW,
    /**
     * Drone can download images while executing image capture missions.
     */
    CAN_DOWNLOAD_DURING_CAPTURE,
    /**
     * Drone can orient photo to arbitrary angle.
     */
    CAN_ORIENT_PHOTO,
    /**
     * Drone can orient video to arbitrary angle.
     */
    CAN_ORIENT_VIDEO,
    /**
     * Drone can fetch images from camera memory.
     */
    CAN_FETCH_IMAGES,
    /**
     * Drone can set point of interest for camera rotation.
     */
    CAN_SET_POI,
    /**
     * Drone is producing images with geotagging information.
     */
    PRODUCES_GEOTAGGED_IMAGES,

    /**
     * Drone flies as a fixed-wing aircraft. Unlike most entries here, this flag names the kind of
     * airframe rather than one feature, so code needing a specific ability should check that
     * ability's own flag instead of inferring it from this one.
     */
    IS_FIXED_WING,
    /**
     * Drone can use waypoint missions.
     */
    CAN_SUPPORT_WAYPOINTS,
    /**
     * Drone camera is not driver assisted.
     */
    USE_EXTERNAL_CAMERA,
    /**
     * Drone is running in a simulator.
     */
    IS_SIMULATOR
}
