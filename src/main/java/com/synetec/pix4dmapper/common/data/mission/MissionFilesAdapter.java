package com.synetec.pix4dmapper.common.data.mission;

import com.synetec.datastructs.Position;
import com.synetec.pix4dmapper.common.data.ImageLocation;
import com.synetec.pix4dmapper.common.data.Markers;
import com.synetec.pix4dmapper.common.data.drone.Drone;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.AbstractLansaNix;
import com.synetec.pix4dmapper.common.data.missiondetails.dto.MissionDetails;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter giving access to a mission's files.
 */
public interface MissionFilesAdapter {

    /**
     * Mission file locations.
     */
    File getMissionDir();
    File getProjectDir();
    File getP4DFile();

    InputStream getGalsaVioStream() throws FileNotFoundException;

    /**
     * Initializes the mission.
     */
    void init();

    /**
     * The LinkedHashMap return types keep image locations in a stable order, keyed by name.
     */
    LinkedHashMap<String, ImageLocation> getImageLocations();
    List<File> getImageFiles();
    List<File> getDownloadedImageFiles();
    LinkedHashMap<String, ImageLocation> getNotDownloadedImageLocations();

    int getMissionSequenceNumber();

    Date getDate();

    Drone getDrone();

    void setDrone(Drone drone);

    Date getDateMissionCreated();

    Date getDateMissionBegan();

    void onMissionBegan();

    Date getDateMissionEnded();

    void onMissionEnded();

    SyncState getSyncState();

    void setSyncState(final SyncState syncState);

    /**
     * Checks if sync state is strictly equal to <code>syncState</code>
     */
    boolean isSyncStateStrictly(final SyncState syncState);

    /**
     * Checks if sync state is at least as high as <code>syncState</code>.
     */
    boolean isSyncStateAtLeast(final SyncState syncState);

    String getMissionName();

    String getImageDirPath();

    MissionDetails getMissionDetails();

    /**
     * Gets the position of the home point for the mission.
     */
    Position getHomePosition();

    void setHomePosition(final Position homePosition);

    Markers getMarkers();

    void setMarkers(final Markers markers);

    int getSelectedPictureIndex();

    void setSelectedPictureIndex(int selectedPictureIndex);

    MissionMode getMissionMode();

    /**
     * Despite its name, this sets the MissionMode.
     */
    void setMissionType(MissionMode missionMode);

    AbstractLansaNix getLansaNix();

    void setLansaNix(AbstractLansaNix lansaNix);

    /**
     * Rewrites the existing JSON files of this mission.
     */
    void writeJsonFiles();

    /**
     * Writes the sync status to file.
     */
    void writeSyncStateFile();

    void writeLiveImageLocationsFile();

    /**
     * Adds the location in memory; writeLiveImageLocationsFile writes it to disk.
     */
    void addLiveImageLocation(String key, ImageLocation value);

    LinkedHashMap<String, ImageLocation> getLiveImageLocation();

    /**
     * Set the mission folder location.
     */
    void setMissionDir(File missionDir);

    /**
     * Rebuilds the image locations from the EXIF data of the image files.
     */
    void reloadImageLocationsFromExif();
}
