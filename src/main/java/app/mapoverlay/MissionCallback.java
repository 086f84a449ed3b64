package app.mapoverlay;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

/**
 * A receiver of mission loading results and progress.
 */
public interface MissionCallback {
  /**
   * Receives the loaded mission.
   *
   * @param   filesAdapter    The input mission.
   */
  void onMissionLoaded(MissionFilesAdapter filesAdapter);
  
  /**
   * Reports the progress of the read.
   *
   * @param   percentage      The completion percentage
   */
  void onProgress(int percentage);
}
