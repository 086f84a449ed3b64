/*
 * Advances a SyncJob by one mission. It polls the job's queue, then either finishes the job or
 * installs the next mission, reports cumulative progress, resets the image index and calls
 * processNext().
 */
package app.sync.job;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;

public class NextMissionRunner implements Runnable {
    public final SyncJob job;

    public NextMissionRunner(SyncJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        SyncJob.LOGGER.debug("runNextMissionIfExists, processed total images: {}, mission details queue: {}",
                job.processedImages, job.missionDetailsQueue.size());

        // The poll happens before the cancel check, so a cancelled job still removes and discards
        // one queued mission.
        MissionFilesAdapter nextMissionDetails = job.missionDetailsQueue.poll();
        SyncJob.LOGGER.debug("polled mission details: {}", (nextMissionDetails == null ? "null" : nextMissionDetails.getMissionName()));

        boolean cancelled = job.cancelRequested;
        MissionFilesAdapter currentMissionDetails = job.currentMission;

        // if nextMissionDetails == null -> finished simply means no more missions to process
        // regardless of actual current mission processing status
        if (cancelled || nextMissionDetails == null) {
            job.onFinished(currentMissionDetails);
        } else {
            job.currentMission = nextMissionDetails;

            // processedImages is not reset between missions, so the reported progress is a running
            // total across the whole job.
            job.onProgress(job.processedImages);

            job.currentImageIndex = 0;

            job.processNext();
        }
    }
}
