package app.mission.upload;

/**
 * Marker interface for listeners of a {@link MissionUploader}.
 */
public interface UploadObserver {

}
