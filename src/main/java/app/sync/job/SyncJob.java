/*
 * Base for a sync job that works through missions one at a time. Both run() and
 * runCurrentMissionFinished() post a NextMissionRunner via AppUtils.runOnMainThread, which starts
 * the next queued mission through the subclass's processNext() or ends the job with onFinished.
 * Subclasses supply the direction, setup and per-mission work, and report outcomes to the
 * SyncService and ReportListener through the JobListener methods.
 */
package app.sync.job;

import app.common.log.AppPreferences;
import app.drone.type.AppUtils;
import app.drone.type.ProjectManager;
import events.channel.ReportListener;
import app.flight.expert.ProductExpertRegistry;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.sync.SyncService;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SyncJob implements Runnable, JobListener {

    public static final Logger LOGGER = LoggerFactory.getLogger(SyncJob.class);

    public final AppPreferences settings;
    public final ProductExpertRegistry dataStore;
    public final ProjectManager projectUtils;
    public final SyncService syncService;
    public final ReportListener syncEventSender;

    public final List<MissionFilesAdapter> missionDetailsList = new ArrayList<>();
    /**
     * Starts empty, and the constructor never fills it. If nothing adds to it before run(), the
     * first poll returns null and the job finishes at once with currentMission null, which only
     * logs an error.
     */
    public final Queue<MissionFilesAdapter> missionDetailsQueue = new ConcurrentLinkedQueue<>();

    public MissionFilesAdapter currentMission;
    public boolean cancelRequested;
    /**
     * Running image count across all missions, reported as progress each time a mission starts.
     */
    public int processedImages;
    public int currentImageIndex;

    public SyncJob(ReportListener syncEventSender,
                   AppPreferences settings, ProductExpertRegistry dataStore,
                   ProjectManager projectUtils, SyncService syncService,
                   List<MissionFilesAdapter> missionDetailsList) {
        this.syncEventSender = syncEventSender;
        this.settings = settings;
        this.dataStore = dataStore;
        this.projectUtils = projectUtils;
        this.syncService = syncService;

        this.missionDetailsList.addAll(missionDetailsList);

        // Runs during construction, after the list copy, so overrides can already read
        // missionDetailsList.
        setupJob();

        LOGGER.debug("Job created for mission details list:");
        for (int i = 0; i < missionDetailsList.size(); i++) {
            LOGGER.debug("    [{}] => {}", i,
                    (this.missionDetailsList.get(i) == null ? "null" : this.missionDetailsList.get(i).getMissionName()));
        }
    }

    @Override
    public void onProgress(int progress) {
        LOGGER.trace("onJobProgress: {}", progress);
        syncService.onProgress(progress);
    }

    @Override
    public void onFailed(JobFailure jobFailure) {
        LOGGER.trace("onJobFailed: {}", jobFailure.message);

        MissionFilesAdapter mission = currentMission;
        // Without a current mission no FAILED event is sent, but the service is still told of the
        // failure.
        if (null != mission) {
            notifySyncListener(mission, ReportListener.SyncResult.FAILED);
        }

        syncService.onFailed(jobFailure);
    }

    @Override
    public void onFinished(MissionFilesAdapter missionDetails) {
        LOGGER.trace("onJobFinished");

        // The result depends only on the flag: after any cancel() it is CANCELLED, otherwise
        // SUCCESS.
        notifySyncListener(missionDetails,
                (this.cancelRequested ? ReportListener.SyncResult.CANCELLED : ReportListener.SyncResult.SUCCESS));

        syncService.onFinished(missionDetails);
    }

    public abstract ReportListener.TransferDirection getSyncType();

    public abstract void setupJob();

    public abstract void processNext();

    public void cancel() {
        LOGGER.trace("cancel");

        // Only sets the flag; current work carries on, and NextMissionRunner stops before starting
        // another mission.
        this.cancelRequested = true;
    }

    public void runCurrentMissionFinished() {
        LOGGER.debug("onRunCurrentMissionFinished - canceled: {}, missionDetails: {}, totalProcessedImages: {}",
                this.cancelRequested, currentMission, processedImages);

        AppUtils.runOnMainThread(new NextMissionRunner(this));
    }

    public void notifySyncListener(MissionFilesAdapter adapter, ReportListener.SyncResult result) {
        if (adapter != null) {
            // Project details are read from the mission's project directory, and the count sent is
            // the mission's number of image locations.
            syncEventSender.reportSynchronizeEvent(
                    projectUtils.readProjectDetails(adapter.getProjectDir()),
                    getSyncType(), result, adapter.getImageLocations().size());
        } else {
            LOGGER.error("Cannot send synchronize event {} because missionFilesAdapter is null", result);
        }
    }

    @Override
    public void run() {
        LOGGER.trace("run");

        AppUtils.runOnMainThread(new NextMissionRunner(this));
    }
}
