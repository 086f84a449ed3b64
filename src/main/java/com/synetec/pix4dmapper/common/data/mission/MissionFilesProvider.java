package com.synetec.pix4dmapper.common.data.mission;

import java.io.File;
import java.io.InputStream;

/**
 * Provider for the files of the mission.
 */
public interface MissionFilesProvider {


    /**
     * Get the mission details file.
     *
     * @return {@code InputStream} of the mission details file
     */
    InputStream getMissionDetails();

    /**
     * Get the sync state file.
     *
     * @return {@code InputStream} of the sync state file
     */
    InputStream getSyncStateFile();

    /**
     * Directory that holds the mission's files.
     */
    File getMissionDir();

    /**
     * Get the p4d file of the mission
     *
     * @return {@code File} of the p4d file
     */
    File getP4D();
}
