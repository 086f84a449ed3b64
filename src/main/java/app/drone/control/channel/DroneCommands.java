/*
 * Declares one factory method per drone operation, each returning a Request2 that does nothing
 * until a sink is bound and execute2 is called. CommandDispatcher obtains requests here through
 * RequestRouter, which binds the sink; DroneCommandsBase gives not-implemented defaults for part
 * of the methods.
 */
package app.drone.control.channel;

import android.view.Surface;

import app.telemetry.publish.TelemetryPublisher;

import com.synetec.datastructs.ApproachSector;
import com.synetec.datastructs.MissionMode;
import com.synetec.datastructs.NavigationVector;
import com.synetec.datastructs.PhotoImageDistortionFixedType;
import com.synetec.datastructs.mission.Mission;

import java.io.File;
import java.util.List;
import java.util.Locale;

public interface DroneCommands {

    Request2 generateMissionPreview();

    Request2 generateMission(Mission mission);

    Request2 startMission(File missionDir, MissionMode missionMode);

    Request2 stopMission();

    Request2 pauseMission();

    Request2 resumeMission();

    Request2 setApproachSector(ApproachSector approachSector);

    Request2 setInternalCamera(String cameraName);

    Request2 setNavigationVector(NavigationVector navigationVector);

    /**
     * Drone id first, camera id second; both are Strings, so a swap still compiles.
     */
    Request2 connect(String selectDroneId, String selectCameraId);

    Request2 disconnect();

    Request2 getVersion();

    Request2 startTelemetry();

    /**
     * Takes the publisher instead of command data; the base version reads the publisher's owner
     * and its cached state only when the request executes.
     */
    Request2 reportDroneState(TelemetryPublisher publisherFinal);

    Request2 requestTelemetry();

    Request2 getStatus();

    Request2 enableLivePreview(File workDir);

    Request2 calibrate();

    Request2 stopTelemetry();

    Request2 getLogs();

    Request2 takePhoto();

    Request2 land();

    Request2 takeOffNow();

    Request2 returnToHome();

    Request2 stopVideoStream();

    Request2 downloadLog(String localPath);

    /**
     * Both paths are Strings, so the compiler does not check their order: remote, then local, then
     * file names.
     */
    Request2 downloadLivePhotos(String remotePath, String localPath, List<String> fileNames);

    Request2 hover();

    Request2 reset();

    Request2 cancelMission();

    Request2 resetAll();

    Request2 listLivePhotos(String remotePath);

    Request2 enableVendorLogging(String userId);

    Request2 sendCustomCommand(String payload);

    Request2 setLocale(Locale locale);

    Request2 clearLogs();

    Request2 reboot();

    /**
     * Receives a fixed preset and a free-form type together from one command.
     */
    Request2 setPhotoImageDistortionType(PhotoImageDistortionFixedType preset, String customType);

    Request2 getSettings();

    Request2 getDroneInfo();

    Request2 listMissionPictures(File missionDir);

    Request2 fetchMissionPictures(File missionDir);

    Request2 getMissionState();

    Request2 startVideoStream(Surface surface);

    Request2 stopLivePreview();

    Request2 beginTakeoffItemList(MissionMode missionMode);

    Request2 saveMissionArtifacts(File workDir);
}
