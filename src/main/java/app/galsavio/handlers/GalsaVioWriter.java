/*
 * Turns drone state messages into telemetry records and appends them to galsavio.log in the given
 * data directory, but only while an automatic mission is running. onMessage caches the latest
 * position and attitude, opens the log when the flying state first enters an auto mission and
 * closes it when the state leaves one. enqueue drops records while the log is closed and otherwise
 * hands them to a single-thread executor, so writes happen off the caller's thread in submission
 * order. writePicture fills a missing position or attitude from the cached values or zeros before
 * queuing a camera record.
 */
package app.galsavio.handlers;

import app.galsavio.WritableStream;
import app.galsavio.FormatWriter;
import app.galsavio.FormatBuffer;
import app.feed.AttitudeRecord;
import app.feed.BatteryRecord;
import app.feed.StorageRecord;
import app.feed.StorageLocationRecord;
import app.feed.FlyingStateRecord;
import app.feed.GimbalRecord;
import app.feed.MessageRecord;
import app.feed.MissionRecord;
import app.feed.CameraRecord;
import app.feed.GpsRecord;
import app.feed.SatellitesRecord;
import app.feed.LastImageRecord;
import app.feed.TelemetryRecord;
import app.feed.VelocityRecord;
import app.feed.WaypointRecord;

import com.synetec.datastructs.Attitude;
import com.synetec.datastructs.Battery;
import com.synetec.datastructs.MissionMode;
import com.synetec.datastructs.Position;
import com.synetec.datastructs.Satellites;
import com.synetec.datastructs.Velocity;
import com.synetec.datastructs.mission.Mission;
import com.synetec.datastructs.mission.WaypointMissionState;
import com.synetec.datastructs.states.FlyingStateType;
import com.synetec.libplugins.protocol.Message;
import com.synetec.libplugins.protocol.message.dronestate.AttitudeMessage;
import com.synetec.libplugins.protocol.message.dronestate.BatteryMessage;
import com.synetec.libplugins.protocol.message.dronestate.CameraAttitudeMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageLocationMessage;
import com.synetec.libplugins.protocol.message.dronestate.DroneStorageMessage;
import com.synetec.libplugins.protocol.message.dronestate.FlyingStateMessage;
import com.synetec.libplugins.protocol.message.dronestate.PositionMessage;
import com.synetec.libplugins.protocol.message.dronestate.SatellitesMessage;
import com.synetec.libplugins.protocol.message.dronestate.VelocityMessage;
import com.synetec.libplugins.protocol.message.response.PictureTakenMessage;
import com.synetec.libplugins.protocol.message.response.WaypointMissionStateMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Write the logging information to the GalsaVio file
 */
public class GalsaVioWriter implements MessageListener {

    public static final Logger logger = LoggerFactory.getLogger(GalsaVioWriter.class);

    /**
     * Read and written under this object's lock in enqueue and closeLog; it is true from the first
     * auto-mission entry until closeLog, and enqueue discards every record while it is false.
     */
    public boolean opened = false;
    /**
     * Stream returned by FormatWriter.writeHeader, cast to FormatBuffer for record writes;
     * closeLog sets it to null so that executor tasks running later skip their write.
     */
    public WritableStream writer;
    /**
     * Tracks whether the last flying state was an auto mission, so the opening branch runs only on
     * the transition into one.
     */
    public boolean inAutoMission = false;
    /**
     * Checked before closeLog when an auto mission ends; the log is closed there only while this
     * is false.
     */
    public boolean autoStopped = false;
    public File dataDir;
    public File logFile;
    public FormatWriter writerFactory;
    public MissionMode missionMode;
    public Mission mission;
    /**
     * One worker thread, so queued records are written one at a time in the order enqueue accepted
     * them.
     */
    public Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Updated on every POSITION and ATTITUDE message even while the log is closed, and used by
     * writePicture as the fallback when a picture message lacks these values.
     */
    public Position lastPosition;
    public Attitude lastAttitude;

    /**
     * openLog writes these records right after its begin message.
     */
    public List<LastImageRecord> pendingEvents = new ArrayList<>();

    /**
     * Only builds the file path and the FormatWriter; the directory and the file are not touched
     * until openLog.
     */
    public GalsaVioWriter(MissionMode missionMode, Mission mission, File dataDir) {
        this.dataDir = dataDir;
        this.logFile = new File(dataDir, "galsavio.log");
        logger.trace("Created: data will be written into " + this.logFile);
        writerFactory = new FormatWriter();
        this.missionMode = missionMode;
        this.mission = mission;
    }

    @Override
    public void onMessage(Message message) {
        // Message types without a case fall to default and are ignored.
        switch (message.getType()) {
            case POSITION: {
                PositionMessage positionMessage = (PositionMessage) message;
                // The position is cached before enqueue, so it is kept even when enqueue drops the
                // record because the log is closed; the ATTITUDE case does the same.
                lastPosition = positionMessage.getPosition();
                enqueue(new GpsRecord(lastPosition));
                break;
            }
            case CAMERA_ATTITUDE: {
                CameraAttitudeMessage cameraAttitudeMessage = (CameraAttitudeMessage) message;
                Attitude gimbalAttitude = cameraAttitudeMessage.getCameraAttitude();
                enqueue(new GimbalRecord(gimbalAttitude));
                break;
            }
				/*** Battery ***/
           case BATTERY: {
                BatteryMessage batteryMessage = (BatteryMessage) message;
                Battery battery = batteryMessage.getBattery();
                enqueue(new BatteryRecord(battery));
                break;
            }
				/*** Storage ***/
            case DRONE_STORAGE: {
                    DroneStorageMessage driveStateMessage = (DroneStorageMessage)message;
                    enqueue( new StorageRecord(driveStateMessage.getDroneStorage()));
                    break;
                }
            case DRONE_STORAGE_LOCATION: {
                DroneStorageLocationMessage driveStateMessage = (DroneStorageLocationMessage)message;
                enqueue( new StorageLocationRecord(driveStateMessage.getDroneStorageLocation()));
                break;
            }
				/*** Attitude ***/
            case ATTITUDE: {
                AttitudeMessage attitudeMessage = (AttitudeMessage) message;
                lastAttitude = attitudeMessage.getAttitude();
                enqueue(new AttitudeRecord(lastAttitude));
                break;
            }
				/*** Waypoint Index ***/
            case WAYPOINT_MISSION_STATE: {
                WaypointMissionStateMessage waypointMessage = (WaypointMissionStateMessage)message;
                WaypointMissionState waypointMissionState = waypointMessage.getWaypointMissionState();
                enqueue(new WaypointRecord(waypointMissionState.getLastWaypointIndex(),false));
				break;
			}

            /*** Velocity ***/
            case VELOCITY: {
				VelocityMessage velocityMessage = (VelocityMessage)message;
				Velocity velocity = velocityMessage.getVelocity();
                enqueue(new VelocityRecord(velocity));
                break;
			}
            /*** Satellites ***/
            case SATELLITES: {
				SatellitesMessage satellitesMessage = (SatellitesMessage)message;
				Satellites satellites = satellitesMessage.getSatellites();
                enqueue(new SatellitesRecord(satellites));
                break;
			}
            /*** FlyingStateMessage ---> Mission Started && Stopped ***/
            case FLYING_STATE: {
				FlyingStateMessage stateMessage = (FlyingStateMessage)message;
				FlyingStateType flyingStateType = stateMessage.getFlyingStateType();
				// Entry branch, taken only on the transition from a non-auto to an auto flying
				// state; inAutoMission is set before locking, so repeated auto states skip this
				// block.
				if (!inAutoMission && FlyingStateType.Companion.isInAutoMission(flyingStateType)) {
                    inAutoMission = true;

					// The lock makes the opened check, openLog and the mission record a single
					// step with respect to enqueue and closeLog, which lock this object too.
					synchronized(this) {
						if (!opened) {

							// Open the GalsaVio log
							openLog();
							// Mark this event as AUTO or MANUAL
							String mode = (missionMode == MissionMode.WAYPOINT ? "AUTO" : "MANUAL");
                            // Half of the mission's trigger interval in AUTO mode
                            double interval = 0.0;
                            // Example: a WAYPOINT mission with trigger interval 4.0 gives an
                            // interval of 2.0; MANUAL mode or a null mission leaves 0.0.
                            if (mode.equals("AUTO") && mission != null) {
                                interval = mission.getTriggerInterval() * 0.5;
                            }

                            // Only open and close the GalsaVio log once.
                            opened = true;

                            enqueue(new MissionRecord(mode, interval));
						}
					}
				} else {
					// Exit branch: any non-auto state calls closeLog, even when no log was open,
					// since closeLog acts only on an open writer but always clears opened. An auto
					// state while already in an auto mission changes nothing here.
					if (!FlyingStateType.Companion.isInAutoMission(flyingStateType)) {
						inAutoMission = false;
						// Close the GalsaVio log
						if (!autoStopped)
							closeLog();
					}
				}
			    // Runs after the open or close above: the state that starts a mission is written
			    // because opened is already true, while the state that ends one is dropped because
			    // closeLog has already cleared opened.
			    enqueue(new FlyingStateRecord(flyingStateType));
                break;
            }
            case PICTURE_TAKEN: {
                PictureTakenMessage pictureMessage = (PictureTakenMessage)message;
                // A failed capture is only logged; no camera record is written for it.
                if (pictureMessage.hasError()) {
                    logger.error("onPictureTakenMessage() error: " + pictureMessage.getErrorDescriptor().getProductMessage());
                } else {
                    // If lastAtitude is null send defaults.
                    writePicture(true, pictureMessage);
                }
                break;
            }
            case TAKE_PICTURE: {
                // TAKE_PICTURE carries no capture result, so a message is built here with an empty
                // identifier, the current wall-clock time and the cached position and attitude,
                // which may be null and then become zeros in writePicture.
                long timeStamp = System.currentTimeMillis();
                PictureTakenMessage pictureMessage = new PictureTakenMessage("", lastPosition, lastAttitude, timeStamp);
                writePicture(false, pictureMessage);
                break;
            }
            default:
                break;
        }
    }


    /**
     * Open last GalsaVio log.
     */
    public final void openLog() {
        // Guard for direct callers; onMessage calls this only while opened is false.
        if (opened)
            return; // log already opened

        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }

        try {
            logger.debug("Opening galsavio for write.");
            if (logFile.exists())
                logger.error("Galsavio file already exists. Will append.");
            // Opened in append mode, so a log left by an earlier open keeps its content and the
            // new output follows it.
            writer = writerFactory.writeHeader(new FileOutputStream(logFile, true));

            // UTC with minute precision and a literal Z suffix, matching the pattern
            // yyyy-MM-ddTHH:mmZ.
            SimpleDateFormat iso8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));
            String timestamp = iso8601.format(new Date());
            MessageRecord record = new MessageRecord("GalsaVio begins: " + timestamp);
            // Write the beginning message
            ((FormatBuffer) writer).writeRecord(record);

            for (LastImageRecord lastImageRecord : pendingEvents) {
                ((FormatBuffer) writer).writeRecord(lastImageRecord);
                pendingEvents.clear();
            }

        } catch (IOException ex) {
            // The failure is only logged; the caller in onMessage still marks the log as opened.
            logger.error("In creating GalsaVioEventwriter", ex);
        }
    }


    /**
     * Close this GalsaVio log.
     */
    public synchronized void closeLog() {
        // Closing is skipped when no log was opened, but opened is cleared in every case.
        if (opened) {
            if (writer != null) {
                logger.debug("Closing galsavio.");
                try {
                    writer.close();
                } catch (IOException ex) {
                    logger.error("Closing galsavio", ex);
                }
                // With writer null, executor tasks still in the queue find no stream and skip
                // their record instead of writing to a closed one.
                writer = null;
            }
        }
        opened = false;
    }

    /**
     * Called from onMessage and writePicture; records that arrive while no log is open are
     * discarded, not buffered.
     */
    public synchronized void enqueue(TelemetryRecord event) {
        if (!opened)
            return;

        executor.execute(() -> {
            // Reads writer when the task runs, not when it was queued, so a closeLog in between
            // suppresses the write.
            WritableStream current = writer;
            if (current != null) {
                ((FormatBuffer) current).writeRecord(event);
            }
        });
    }

    public final void writePicture(boolean isPictureMessage, PictureTakenMessage pictureTakenMessage) {
        String identifier = pictureTakenMessage.getPictureIdentifier();
        long timestamp = pictureTakenMessage.getTimeStamp();
        Position position;
        Attitude attitude;
        // Fallback order for both position and attitude: the value carried by the message, then
        // the last cached value, then an instance with all members zero.
        if (pictureTakenMessage.getPosition() != null) {
            position = pictureTakenMessage.getPosition();
        } else {
            if (lastPosition != null) {
                position = lastPosition;
            } else {
                // Add default instance of position, zero for all members.
                position = new Position(0.0, 0.0, 0.0);
            }
        }
        if (pictureTakenMessage.getAttitude() != null) {
            attitude = pictureTakenMessage.getAttitude();
        } else {
            if (lastAttitude != null) {
                attitude = lastAttitude;
            } else {
                // Add default instance of attitude, zero for all members.
                attitude = new Attitude(0.0, 0.0, 0.0);
            }
        }
        // Create the event and save it to the GalsaVio file.
        enqueue(new CameraRecord(identifier, timestamp, position, attitude, isPictureMessage));
    }


}
