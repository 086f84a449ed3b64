/*
 * Keeps the injected registry, mission files manager and project manager, and passes them to new
 * readers and writers on request. Reading uses the v1 reader, which needs only the registry and
 * the project manager. Writing uses the v2p1 writer, which needs all three.
 */
package com.synetec.pix4dmapper.common.data.p4d;

import app.flight.expert.ProductExpertRegistry;
import app.drone.type.ProjectManager;

import com.synetec.pix4dmapper.common.data.mission.MissionFilesManager;
import com.synetec.pix4dmapper.common.data.p4d.v2p1.P4DWriter;

import javax.inject.Inject;

public class P4dReaderWriterFactory {
    public final ProductExpertRegistry productExpertDirectory;
    public final MissionFilesManager missionFilesManager;
    public final ProjectManager projectUtils;

    @Inject
    public P4dReaderWriterFactory(ProductExpertRegistry productExpertDirectory,
                                  MissionFilesManager missionFilesManager, ProjectManager projectUtils) {
        this.productExpertDirectory = productExpertDirectory;
        this.missionFilesManager = missionFilesManager;
        this.projectUtils = projectUtils;
    }

    /**
     * Each call builds a new reader; nothing is cached between calls.
     */
    public com.synetec.pix4dmapper.common.data.p4d.v1.P4DReader createP4DReader() {
        return new com.synetec.pix4dmapper.common.data.p4d.v1.P4DReader(productExpertDirectory, projectUtils);
    }

    public P4DWriter createP4DWriter() {
        return new P4DWriter(productExpertDirectory, missionFilesManager, projectUtils);
    }
}
