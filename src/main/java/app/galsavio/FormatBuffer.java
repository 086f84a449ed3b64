/*
 * Registers log record formats and writes telemetry records through a FlashFormatWriter. define
 * stores three things under the schema name: a type id, the schema itself, and the message length
 * computed from its format letters. writeRecord turns a record into string fields, with clock
 * supplying the current epoch milliseconds, and writes them under that same name. write only
 * forwards to writeRecord.
 */
package app.galsavio;

import app.feed.TelemetryRecord;

import java.io.IOException;
import java.util.List;

/**
 * The formats a GalsaVio log declares (each record type gets the next type id from 128 and the
 * byte length its format letters give, as in a DataFlash FMT line) and the stream the records
 * are written to, each line stamped with the time it is written in milliseconds.
 */
public class FormatBuffer implements WritableStream {

    public final FlashFormatWriter writer = new FlashFormatWriter();
    public final Timestamped clock = () -> String.valueOf(System.currentTimeMillis());

    public void define(ParsedRecord schema) {
        // The id is computed before the schema is stored, so the first schema gets 128 and the
        // second 129. Redefining a name gives it a new id from the current count, for example 130
        // once two names exist.
        writer.typeIds.put(schema.name, 128 + writer.formats.size());
        writer.formats.put(schema.name, schema);
        // The format is the payload text before the first comma. For example "QBf, TimeUS" gives
        // "QBf", whose length is 3 + 8 + 1 + 4 = 16.
        writer.lengths.put(schema.name, messageLength(schema.payload.split("\\,\\s*")[0]));
    }

    /** Three header bytes and the size of each field its format letter stands for. */
    public static int messageLength(String format) {
        int length = 3;
        for (char letter : format.toCharArray()) {
            switch (letter) {
                case 'b': case 'B': case 'M':
                    length += 1;
                    break;
                case 'h': case 'H': case 'c': case 'C':
                    length += 2;
                    break;
                case 'q': case 'Q': case 'd':
                    length += 8;
                    break;
                case 'n':
                    length += 4;
                    break;
                case 'N':
                    length += 16;
                    break;
                case 'Z':
                    length += 64;
                    break;
                // Every letter not listed above, including unknown ones, counts as four bytes.
                default:
                    length += 4;
                    break;
            }
        }
        return length;
    }

    public void write(TelemetryRecord record) {
        writeRecord(record);
    }

    /** A record that cannot be written is logged and dropped; the log goes on. */
    public void writeRecord(TelemetryRecord record) {
        // blockingGet holds the calling thread until all of the record's fields are collected.
        List<String> fields = record.toFields(clock).toList().blockingGet();
        try {
            writer.writeEntry(record.schema().name, fields.toArray(new String[0]));
        } catch (IOException e) {
            FlashFormatWriter.LOG.error("Writing " + record.schema().name + " to galsavio", e);
        }
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
