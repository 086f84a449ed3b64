/*
 * Creates a mission's GPX track file and holds the recorder state that is shared while the track
 * is written. The constructor writes the XML declaration and the opening gpx element, replacing
 * any earlier content. It skips this only when appending to a file that already exists, which
 * keeps that file's header. The volatile fields make the segment flag, the last velocity and the
 * latest camera attitude that one thread sets visible to the threads that read them.
 */
package app.drone.type;

import com.synetec.datastructs.Attitude;
import com.synetec.datastructs.Velocity;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A mission's GPX track file and what the recorder keeps while it writes the track: whether a
 * track segment is open, and the latest drone velocity and camera attitude for the next point.
 */
public class GpsTrackWriter {
    private static final Logger LOG = LoggerFactory.getLogger(GpsTrackWriter.class);

    public final File mLogFile;
    public volatile boolean mIsWritingTrack;
    public volatile Velocity mLastDroneVelocity;
    public volatile Attitude mLatestCameraAttitude;

    /**
     * Starts the file with the GPX document header, unless appending to a file that exists.
     */
    public GpsTrackWriter(File logFile, boolean append) {
        mLogFile = logFile;
        if (!append || !logFile.exists()) {
            try {
                FileUtils.write(logFile, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<gpx version=\"1.1\" creator=\"Survey App\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n",
                        StandardCharsets.UTF_8, false);
            } catch (IOException e) {
                // A failed write is only logged, and the writer is still built with mLogFile set.
                LOG.error("Cannot start the GPX track {}", logFile, e);
            }
        }
    }
}
