/*
 * Callbacks through which a sync job reports progress, failure or completion.
 */
package app.sync.job;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

public interface JobListener {
    void onProgress(int progress);
    void onFailed(JobFailure jobFailure);
    void onFinished(MissionFilesAdapter missionDetails);
}
