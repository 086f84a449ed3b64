package app.camera;

import app.feed.CameraRecord;
import app.feed.RecordFactory;

import com.synetec.datastructs.Attitude;
import com.synetec.datastructs.Position;

/**
 * Parses V1 camera info records.
 *
 * The difference with V2 is:
 * - V1 records carry no timestamp.
 * - V1 stores the first two attitude values in swapped order.
 */
public class CameraInfoParserV1 {

    /**
     * V1 rows carry no timestamp, so the factory passes 0 for it; the field layout is name, two
     * position values, altitude at index 4, attitude at 5 to 7 with the first two swapped, and a
     * flag at 8 that is true only when it equals 1.
     */
    public static final String ID = "CAM";

    /**
     * Factory to create a {@link CameraRecord} instance from a flat string record.
     */
    public static final RecordFactory<CameraRecord> DFCREATOR = fields -> new CameraRecord(
            fields[0],
            0,
            new Position(
                    Double.parseDouble(fields[1]),
                    Double.parseDouble(fields[2]),
                    Double.parseDouble(fields[4])
            ),
            new Attitude(
                    Double.parseDouble(fields[6]),
                    Double.parseDouble(fields[5]),
                    Double.parseDouble(fields[7])
            ),
            Integer.parseInt(fields[8]) == 1
    );
}
