/*
 * Loads project data from a directory. It tries the v2p1 reader first and, only when that returns
 * null, falls back to the v1 reader on the same directory.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import app.flight.expert.ProductExpertRegistry;
import app.drone.type.ProjectManager;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.p4d.v2p1.ImageLocationsStorageManager;

import java.io.File;

public class P4DReader {
    public static P4DData extractP4DDataFromDir(ProductExpertRegistry productExpertDirectory, MissionFilesManager missionFilesManager,
                                                ProjectManager projectUtils, File dir) {
        // A new storage manager is created on every call and is not kept after the read.
        ImageLocationsStorageManager imageLocationsStorageManager = new ImageLocationsStorageManager();
        P4DData p4DData = com.synetec.pix4dmapper.common.data.p4d.v2p1.P4DReader.readFromDirectory(productExpertDirectory,
                imageLocationsStorageManager, missionFilesManager, projectUtils, dir);
        // Only a null result triggers the fallback. Whatever the v1 reader returns, null included,
        // is handed to the caller as is.
        if (p4DData == null) {
            com.synetec.pix4dmapper.common.data.p4d.v1.P4DReader p4DReader =
                    new com.synetec.pix4dmapper.common.data.p4d.v1.P4DReader(productExpertDirectory, projectUtils);
            p4DData = p4DReader.readFromFile(dir);
        }
        return p4DData;
    }
}
