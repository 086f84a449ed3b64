/*
 * Declares the four kinds of analytics report (UI action, project change, mission end and
 * synchronization) and the enums their arguments use. EventReporter implements it by sending each
 * report as a JSON event.
 */
package events.channel;

import app.capture.data.mission.MissionSummary;

import com.synetec.pix4dmapper.common.data.oldprojectdetails.ProjectDetails;

public interface ReportListener {
    void reportUiEvent(UiEventType uiEventType);

    void reportProjectEvent(ProjectDetails project, ProjectAction projectAction, int multimediaItemsTransferred, int multimediaItemsToTransfer);

    /**
     * landedManually is a boxed Boolean, so callers may pass null.
     */
    void reportMissionEvent(ProjectDetails project,
                            MissionSummary missionSummary,
                            String missionType,
                            Boolean landedManually,
                            int multimediaItemsTransferred,
                            int multimediaItemsToTransfer,
                            MissionResult missionResult);

    void reportSynchronizeEvent(ProjectDetails project, TransferDirection transferDirection, SyncResult syncResult, int multimediaItemsTransferred);

    /**
     * User interface actions reported through reportUiEvent, covering sign-in, help pages,
     * onboarding, plugin install and update prompts, firmware transfer and calibration.
     */
    enum UiEventType {
        LOG_IN,
        SIGN_UP_STARTED,
        SIGN_UP,
        LOG_OUT,
        HELP_GETTING_STARTED,
        HELP_MANUAL,
        HELP_FAQ,
        HELP_TROUBLESHOOTING,
        HELP_APP_OVERVIEW,
        HELP_TUTORIAL_MISSION_POLYGON,
        HELP_TUTORIAL_MISSION_GRID,
        HELP_TUTORIAL_MISSION_FREEFLIGHT,
        ONBOARDING_STARTED,
        ONBOARDING_GET_STARTED_PRESSED,
        PLUGIN_INSTALL_SHOWN,
        PLUGIN_INSTALL_ACCEPTED,
        PLUGIN_INSTALL_IGNORED,
        PLUGIN_UPDATE_SHOWN,
        PLUGIN_UPDATE_ACCEPTED,
        PLUGIN_UPDATE_IGNORED,
        DOWNLOAD_FIRMWARE_STARTED,
        DOWNLOAD_FIRMWARE_FINISHED,
        UPLOAD_FIRMWARE_STARTED,
        UPLOAD_FIRMWARE_FINISHED,
        CALIBRATE_MAGNETOMETER_STARTED,
        CALIBRATE_MAGNETOMETER_SUCCEEDED,
        CALIBRATE_RADIOMETRIC_CAMERA_STARTED,
        CALIBRATE_RADIOMETRIC_CAMERA_COMPLETED
    }

    /**
     * Outcome of a transfer reported with reportSynchronizeEvent.
     */
    enum SyncResult {
        SUCCESS,
        FAILED,
        CANCELLED
    }

    /**
     * Whether project items were downloaded or uploaded.
     */
    enum TransferDirection {
        DOWNLOAD,
        UPLOAD
    }

    enum GridStatus {
        GRID_STATUS_OK,
        GRID_STATUS_WARNING,
        GRID_STATUS_BAD,
        GRID_STATUS_UNKNOWN
    }

    /**
     * EventReporter logs an error when a SUCCESS mission reports zero images.
     */
    enum MissionResult {
        SUCCESS,
        ABORTED,
        FAILED
    }

    /**
     * Project changes reported through reportProjectEvent.
     */
    enum ProjectAction {
        ADD_MISSION,
        DELETE_MISSION,
        OPEN_MISSION,
        CREATE_EMPTY_PROJECT,
        CREATE_PROJECT_WITH_MISSION,
        DELETE_PROJECT,
        DUPLICATE_PROJECT,
        RENAME_PROJECT
    }
}
