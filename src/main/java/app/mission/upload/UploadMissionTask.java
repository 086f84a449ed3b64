/*
 * Uploads the downloaded images of a project's missions to cloud storage as a SyncJob. setupJob
 * queues each mission whose drone supports image download and whose state is at least DOWNLOADED.
 * run checks connectivity and pending backups, finds or creates the cloud project, refuses
 * projects in three status codes, fetches S3 credentials and then hands control to the superclass.
 * processNext starts a MissionUploader for currentMission, which reports back through
 * onUploadFinished. That marks the mission UPLOADED and, once the queue is empty and nothing is
 * cancelled, starts a ProjectUploadJob thread for the project-level upload.
 */
package app.mission.upload;

import app.cloud.UploadFile;
import app.common.log.AppPreferences;
import app.drone.type.AppUtils;
import app.drone.type.ProjectManager;
import app.flight.expert.ProductExpert;
import app.flight.expert.ProductExpertRegistry;
import app.model.Project;
import app.model.S3Credentials;
import app.auth.ServerErrorLinkException;
import app.auth.ServerException;
import app.auth.ServerResponseException;
import app.cloud.CloudCommunicator;
import app.offline.OfflineMapManager;
import app.sync.job.JobFailure;
import app.sync.job.SyncJob;
import events.channel.ReportListener;

import com.synetec.pix4dmapper.backend.storage.dao.MissionDao;
import com.synetec.pix4dmapper.backend.storage.dao.MissionFilesDao;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesAdapter;
import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.mission.SyncState;
import com.synetec.pix4dmapper.sync.SyncService;

import app.core.AppContext;

import java.util.List;
import java.util.NoSuchElementException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is repsonsible for uploading the whole project including its missions.
 *
 */
public class UploadMissionTask extends SyncJob implements UploadObserver {

    public static final Logger LOG = LoggerFactory.getLogger(UploadMissionTask.class);

    public final CloudCommunicator cloudCommunicator;

    public final MissionFilesManager missionFilesManager;

    /**
     * Despite its name this is the OfflineMapManager; run refuses to start while its backups list
     * is not empty.
     */
    public final OfflineMapManager resourceProvider;

    /**
     * Set in run from findProject or newProject and read by processNext for each uploader.
     */
    public Project project;

    /**
     * Fetched in each run once the project is known; if it comes back null, the job stops before
     * any mission is uploaded.
     */
    public S3Credentials s3Credentials;

    /**
     * Holds the current mission's uploader only; onUploadFinished sets it to null once that
     * mission ends.
     */
    public MissionUploader uploadRunner;

    public UploadFile pendingResult = null;

    /**
     * -1 means no known cloud project, so run creates a new one.
     */
    public int missionId;

    /**
     * Optional; receives the project id once the project is resolved and before credentials are
     * fetched.
     */
    public UploadProgressListener progressListener;

    public final MissionDao missionDao;

    public final MissionFilesDao missionFilesDao;

    /**
     * Constructor
     *
     * @param cloudCommunicator   used to communicate with the cloud
     * @param reportListener callback for progress updates
     * @param preferences    app preferences
     */
    public UploadMissionTask(CloudCommunicator cloudCommunicator,
                             ReportListener reportListener,
                             AppPreferences preferences,
                             ProductExpertRegistry productExpertRegistry,
                             MissionFilesManager missionFilesManager,
                             ProjectManager projectManager,
                             OfflineMapManager appPreferences,
                             SyncService syncService,
                             List<MissionFilesAdapter> missionDetailsList,
                             int missionId,
                             UploadProgressListener progressListener,
                             MissionDao missionDao,
                             MissionFilesDao missionFilesDao) {
        super(
                reportListener, preferences, productExpertRegistry, projectManager, syncService,
                missionDetailsList);
        this.cloudCommunicator = cloudCommunicator;
        this.missionFilesManager = missionFilesManager;
        this.resourceProvider = appPreferences;
        this.missionId = missionId;
        this.progressListener = progressListener;
        this.missionDao = missionDao;
        this.missionFilesDao = missionFilesDao;
    }

    @Override
    public void cancel() {
        LOG.trace("cancel");
        // The superclass is cancelled first, then any running uploader, and then the finish step
        // runs directly.
        super.cancel();
        if (uploadRunner != null) {
            uploadRunner.cancel();
        }
        // When cancelRequested is set, onUploadFinished skips the state change and the project
        // upload and only calls runCurrentMissionFinished.
        onUploadFinished();
    }

    public void reportFailure(JobFailure jobFailure) {
        onFailed(jobFailure);
    }

    /**
     * Static accessors expose the job's inherited state to helper classes such as
     * ProjectUploadJob.
     */
    public static boolean isCancelled(UploadMissionTask task) {
        return task.cancelRequested;
    }

    /**
     * Ends the last mission once the project files are uploaded.
     */
    public static void accessSuperFinish(UploadMissionTask task) {
        task.runCurrentMissionFinished();
    }

    /**
     * All three context accessors return the same syncService.
     */
    public static android.content.Context getAppContext(UploadMissionTask task) {
        return task.syncService;
    }

    public static android.content.Context getTaskContext(UploadMissionTask task) {
        return task.syncService;
    }

    public static android.content.Context getSyncContext(UploadMissionTask task) {
        return task.syncService;
    }

    @Override
    public ReportListener.TransferDirection getSyncType() {
        return ReportListener.TransferDirection.UPLOAD;
    }

    @Override
    public void setupJob() {
        for (final MissionFilesAdapter missionFilesAdapter : missionDetailsList) {
            final ProductExpert productExpert = dataStore
                    .getExpert(missionFilesAdapter.getDrone().getType());
            // A mission is queued only if its drone supports image download and it has reached at
            // least DOWNLOADED; any other mission is never uploaded.
            if (productExpert.supports(ProductExpert.Capability.DOWNLOAD_IMAGES_FROM_DRONE)) {
                if (missionFilesAdapter.isSyncStateAtLeast(SyncState.DOWNLOADED)) {
                    missionDetailsQueue.add(missionFilesAdapter);
                }
            }
        }
    }

    @Override
    public void processNext() {
        LOG.trace("runCurrentMission");

        // The uploader is built before the cancel check, so uploadRunner is set even when start is
        // skipped and cancel can still reach it.
        uploadRunner = new MissionUploader(
                cloudCommunicator, project, s3Credentials, currentMission.getMissionName(),
                currentMission.getDownloadedImageFiles(), missionDao, missionFilesDao, this);

        if (!cancelRequested) {
            uploadRunner.start();
        }
    }

    public void onUploadFinished() {
        LOG.trace("onMissionUploadFinished");
        LOG.trace("onRunCurrentMissionFinished");
        uploadRunner = null;

        // Without a current mission, or after cancellation, the mission's state is left unchanged.
        if (currentMission != null && !cancelRequested) {
            LOG.debug("  transition sync state {} -> {}",
                    currentMission.getSyncState(), SyncState.DOWNLOADED);
            if (currentMission.isSyncStateAtLeast(SyncState.DOWNLOADED)) {
                // processedImages grows by the mission's image location count; a mission with 120
                // locations adds 120.
                processedImages += currentMission.getImageLocations().size();
                currentMission.setSyncState(SyncState.UPLOADED);
                // The JSON files are written after the state change, so the files on disk record
                // UPLOADED.
                currentMission.writeJsonFiles();
            } else {
                LOG.warn("A mission that has not been downloaded cannot be uploaded!");
            }
        }

        // After the last queued mission, and only without cancellation, the project-level upload
        // runs on a new thread instead of finishing here; otherwise runCurrentMissionFinished is
        // called.
        if (!cancelRequested && missionDetailsQueue.isEmpty()) {
            (new Thread(new ProjectUploadJob(this))).start();
        } else {
            super.runCurrentMissionFinished();
        }
    }

    @Override
    public void run() {
        LOG.trace("run");
        // Precondition failures call reportFailure and return before super.run, so no mission is
        // processed.
        if (!AppUtils.isInternetAvailable()) {
            reportFailure(new JobFailure(
                    JobFailure.FailureKind.STANDARD,
                    AppContext.context.getResources().getString(2131822704)));
            return;
        }

        // Any pending entry in the backups list blocks the whole upload.
        if (resourceProvider.backups.size() > 0) {
            reportFailure(new JobFailure(
                    JobFailure.FailureKind.STANDARD,
                    AppContext.context.getResources().getString(2131820622)));
            return;
        }

        try {
            if (missionId != -1) {
                project = cloudCommunicator.findProject(missionId);
            }

            // The project is still null when missionId was -1 or the lookup found nothing. The new
            // project is named after the first queued mission's project directory; with an empty
            // queue, element() throws, the error is logged and the failure below is reported.
            if (project == null) {
                try {
                    project = cloudCommunicator.newProject(
                            missionDetailsQueue.element().getProjectDir().getName(), -1,
                            AppContext.getCurrentUser());
                } catch (NoSuchElementException ignored) {
                    LOG.error("No upload queue.");
                }

                if (project == null) {
                    reportFailure(
                            new JobFailure(JobFailure.FailureKind.STANDARD,
                                           AppContext.context.getResources().getString(2131820618)));
                    return;
                }
            } else if (project.getStatus().getCode().equals("PSPR") ||
                       project.getStatus().getCode().equals("PPRO") ||
                       project.getStatus().getCode().equals("POSTPR")) {
                reportFailure(
                        new JobFailure(JobFailure.FailureKind.STANDARD,
                                       AppContext.context.getResources().getString(2131822762)));
                return;
            }

            if (progressListener != null) {
                progressListener.onProgress(project.getId());
            }

            // The credentials are keyed by project id, so this call must follow project
            // resolution.
            s3Credentials = cloudCommunicator.getS3Credentials(project.getId());
            if (s3Credentials == null) {
                reportFailure(new JobFailure(
                        JobFailure.FailureKind.STANDARD,
                        AppContext.context.getResources().getString(2131820621)));
                return;
            }

            // Reached only when both the project and the credentials are set.
            super.run();
        } catch (ServerResponseException e) {
            LOG.error(e.toString());
            // Response errors are reported as UNAUTHORIZED and carry the server's own message.
            reportFailure(
                    new JobFailure(JobFailure.FailureKind.UNAUTHORIZED, e.getMessage()));
        } catch (ServerErrorLinkException e) {
            LOG.error(e.toString());
            // Carries the exception's error link into the failure together with the generic
            // message.
            reportFailure(
                    new JobFailure(JobFailure.FailureKind.STANDARD,
                                   syncService.getString(2131822911),
                                   e.getErrorLink()));
        } catch (ServerException e) {
            LOG.error(e.toString());
            // Any other server error is reported with only the generic message.
            reportFailure(
                    new JobFailure(
                            JobFailure.FailureKind.STANDARD,
                            syncService.getString(2131822911)));
        }

    }
}
