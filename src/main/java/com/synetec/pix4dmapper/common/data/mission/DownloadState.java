package com.synetec.pix4dmapper.common.data.mission;

/**
 * Contains data about mission download state, mission's name and downloaded image name/index.
 */
public class DownloadState {
    /**
     * Only the two terminal states count as finished.
     */
    public enum DownloadFinishedState {
        DOWNLOADING,
        DOWNLOAD_SUCCEEDED,
        DOWNLOAD_FAILED
    }

    public final int mImageIndex;
    public final int mImageCount;

    public final String mMissionName;
    public final String mImageName;
    public final DownloadFinishedState mDownloadFinishedState;

    /**
     *  Constructor for a state without image progress
     */
    public DownloadState(final String missionName, DownloadFinishedState downloadFinishedState) {
        // An index of -1 and a count of 0 mark a state that carries no per-image progress.
        this.mImageIndex = -1;
        this.mImageCount = 0;
        this.mMissionName = missionName;
        this.mImageName = null;
        this.mDownloadFinishedState = downloadFinishedState;
    }

    /** Constructor for a state with image progress */
    public DownloadState(final int imageIndex, final int imageCount, final String missionName,
                  final String imageName,
                  DownloadFinishedState downloadFinishedState) {
        this.mImageIndex = imageIndex;
        this.mImageCount = imageCount;
        this.mMissionName = missionName;
        this.mImageName = imageName;
        this.mDownloadFinishedState = downloadFinishedState;
    }

    /**
     * Getter for the download image count
     */
    public int getImageCount() {
        return mImageCount;
    }

    /**
     * Getter for the (at the time of download) downloading image index
     */
    public int getImageIndex() {
        return mImageIndex;
    }

    /**
     * Getter for the downloading mission name
     */
    public String getMissionName() {
        return mMissionName;
    }

    /**
     * Getter for the (at the time of download) downloading image name
     */
    public String getImageName() {
        return mImageName;
    }

    /**
     * Getter for the state of download
     * @return download finished state
     */
    public DownloadFinishedState getDownloadFinishedState() {
        return mDownloadFinishedState;
    }

    /** Returns whether the download has either failed or succeeded */
    public boolean isDownloadFinished() {
        // Returns false while the state is DOWNLOADING.
        return mDownloadFinishedState == DownloadFinishedState.DOWNLOAD_FAILED ||
                mDownloadFinishedState == DownloadFinishedState.DOWNLOAD_SUCCEEDED;
    }
}
