package app.galsavio;

import app.feed.AttitudeRecord;
import app.feed.BatteryRecord;
import app.feed.CameraRecord;
import app.feed.FlyingStateRecord;
import app.feed.GimbalRecord;
import app.feed.GpsRecord;
import app.feed.LastImageRecord;
import app.feed.MessageRecord;
import app.feed.MissionRecord;
import app.feed.ParameterRecord;
import app.feed.SatellitesRecord;
import app.feed.StorageLocationRecord;
import app.feed.StorageRecord;
import app.feed.VelocityRecord;
import app.feed.WaypointRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Writes GalsaVio logs; each supported record type must be defined here before entries of that
 * type can be written.
 */
public class FormatWriter {

    public FormatBuffer buffer;

    public FormatWriter() {
        buffer = new FormatBuffer();

        //
        // create the schemas for the messages supported by this writer
        //

        // parameter message setup
        ParsedRecord parm = ParameterRecord.defineSchema();
        buffer.define(parm);

        // battery messages
        ParsedRecord bat = BatteryRecord.defineSchema();
        buffer.define(bat);

        // attitude message setup
        ParsedRecord att = AttitudeRecord.defineSchema();
        buffer.define(att);

        // gimbal message setup
        ParsedRecord gim = GimbalRecord.defineSchema();
        buffer.define(gim);

        // gps message setup
        ParsedRecord gps = GpsRecord.defineSchema();
        buffer.define(gps);

        // sat message setup
        ParsedRecord sat = SatellitesRecord.defineSchema();
        buffer.define(sat);

        // velocity message setup
        ParsedRecord vel = VelocityRecord.defineSchema();
        buffer.define(vel);

        // camera message setup
        ParsedRecord cam = CameraRecord.defineSchema();
        buffer.define(cam);

        // waypoint message setup
        ParsedRecord wpt = WaypointRecord.defineSchema();
        buffer.define(wpt);

        // mission message setup
        ParsedRecord mip = MissionRecord.defineSchema();
        buffer.define(mip);

        // sdc message setup
        ParsedRecord sdc = LastImageRecord.defineSchema();
        buffer.define(sdc);

        // MSG message setup
        ParsedRecord msg = MessageRecord.defineSchema();
        buffer.define(msg);

        // flight state message setup
        ParsedRecord flst = FlyingStateRecord.defineSchema();
        buffer.define(flst);

        // storage messages
        ParsedRecord strg = StorageRecord.defineSchema();
        buffer.define(strg);

        ParsedRecord stlo = StorageLocationRecord.defineSchema();
        buffer.define(stlo);
    }

    /**
     * Writes the FMT header once per open writer, then the platform parameters, and returns the
     * buffer for later records.
     */
    public WritableStream writeHeader(OutputStream stream) throws IOException {
        // write the Format cache to the supplied writable stream
        FlashFormatWriter writer = buffer.writer;
        if (!writer.headerWritten) {
            writer.out = stream;
            // The formats map keeps insertion order, so FMT lines appear in the order the
            // constructor defines them.
            for (String name : writer.formats.keySet()) {
                // Each line is "FMT, typeId, length, name, payload"; Locale.US keeps the digits
                // ASCII.
                writer.out.write(String.format(Locale.US, "FMT, %d, %d, %s, %s\n", writer.typeIds.get(name), writer.lengths.get(name), name,
                        writer.formats.get(name).payload).getBytes());
            }
            writer.headerWritten = true;
        }

        // create and write the settings that represent this platform
        buffer.write(new ParameterRecord("FORMAT_VERSION", String.valueOf(3)));
        buffer.write(new ParameterRecord("PLATFORM", "Android"));

        return buffer;
    }
}
