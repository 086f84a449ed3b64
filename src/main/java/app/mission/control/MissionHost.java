package app.mission.control;

import io.reactivex.Flowable;

import app.common.log.MissionEvent;
import app.plugin.PluginClient;

import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.flightplanner.LansaNix;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.message.Consumable;
import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.drone.DroneLocation;
import com.synetec.pix4dmapper.common.data.mission.DownloadMissionParams;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

/**
 * The MissionHost manages the current mission.
 */
public interface MissionHost {

  /**
   * Start a file download for the given mission.
   */
  void startDownload(DownloadMissionParams downloadMissionParams);

  /**
   * Return true if we are currently downloading mission files.
   */
  boolean isDownloading();

  /**
   * Load a mission as current mission and return its files adapter.
   */
  MissionFilesAdapter loadMission(String missionDirName, FreeFlightParams freeFlightParams);

  /**
   * Load a freeflight plan.
   */
  void loadPlan(LansaNix lansaNix);

  /**
   * Observe imageLocations that get created.
   */
  Flowable<ImageLocation> observeImages();

  /**
   * Observe missionState.
   */
  Flowable<MissionStateMachine.MissionState> observeMissionState();

  /**
   * Observe droneLocation.
   */
  Flowable<DroneLocation> observeDroneLocation();

  /**
   * Observe cameraEvents.
   */
  Flowable<MissionEvent> observeCameraEvents();

  /**
   * Set the mission name.
   */
  void setMissionName(String missionName);

  /**
   * Cancel the current mission.
   */
  void cancelMission();

  /**
   * Clear current state of mission.
   */
  void clearState();

  /**
   * The drone to which we are connected.
   */
  Drone getDrone();

  /**
   * Disconnect from drone.
   */
  void disconnect();

  /**
   * Connection between us and the drone.
   */
  boolean isConnected();

  /**
   * Pause the current recording.
   */
  void pause();

  /**
   * Resume the current recording.
   */
  void resume();

  /**
   * Return if this mission is currently paused (true) or recording (false).
   */
  boolean isPaused();

  /**
   * Stop recording and write out P4D files if needed.
   */
  void finish();

  /**
   * Return whether we are currently recording pictures.
   */
  boolean isRecording();

  /**
   * True when the host is ready to run a mission.
   */
  boolean isReady();

  /**
   * Persists the given adapter's files and returns the resulting adapter.
   */
  MissionFilesAdapter saveFiles(MissionFilesAdapter filesAdapter);

  /**
   * Latest known drone location.
   */
  DroneLocation getCurrentLocation();

  /**
   * Reset the current mission.
   */
  void reset();

  /**
   * Observe for messages of specific type.
   */
  <T extends Message & Consumable> Flowable<T> observeMessages(
      Class<T> control);

  /**
   * Returns current FlyingStateType.
   */
  FlyingStateType getFlightState();

  /**
   * The command bus.
   */
  PluginClient getCommandBus();

  /**
   * True once the current mission has stopped recording (or when there is none).
   */
  boolean isMissionFinished();

  /**
   * The log events kept for the next mission's log file.
   */
  java.util.List<ch.qos.logback.classic.spi.ILoggingEvent> getCache();


  /**
   * Where planned missions are kept for later flights.
   */
  MissionStorage getMissionStorage();
}
