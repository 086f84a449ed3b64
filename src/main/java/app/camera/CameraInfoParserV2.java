/*
 * Builds CameraRecord instances from split V2 fields: fields[0] is a numeric timestamp, fields[1]
 * the id, fields[2], [3] and [5] the position with fields[4] skipped, fields[6] to [8] the
 * attitude in order, and fields[9] a flag that is true only for the text "true" in any letter
 * case.
 */
package app.camera;

import app.feed.CameraRecord;
import app.feed.RecordFactory;

import com.synetec.datastructs.Attitude;
import com.synetec.datastructs.Position;

/**
 * Parses V2+ camera info records.
 */
public class CameraInfoParserV2 {

    public static final String ID = "CAM";

    /**
     * Factory to create a {@link CameraRecord} instance from a flat string record.
     */
    public static final RecordFactory<CameraRecord> DFCREATOR = fields -> new CameraRecord(
            fields[1],
            Long.parseLong(fields[0]),
            new Position(
                    Double.parseDouble(fields[2]),
                    Double.parseDouble(fields[3]),
                    Double.parseDouble(fields[5])
            ),
            new Attitude(
                    Double.parseDouble(fields[6]),
                    Double.parseDouble(fields[7]),
                    Double.parseDouble(fields[8])
            ),
            Boolean.parseBoolean(fields[9])
    );

}
