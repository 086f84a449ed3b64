package app.feed;

import a0.b.s;

import app.galsavio.ParsedRecord;
import app.galsavio.Timestamped;

/**
 * Free text message as an MSG record of timestamp and message.
 */
public class MessageRecord extends TelemetryRecord {
	public final String message;

	public MessageRecord(String message) {
		this.message = message;
	}

	@Override
	public ParsedRecord schema() {
		return new ParsedRecord("MSG", "qZ, TimeC, Message");
	}

	public static ParsedRecord defineSchema() {
		return new ParsedRecord("MSG", "qZ, TimeC, Message");
	}

	@Override
	public s<String> toFields(Timestamped timestamped) {
		return s.w(
				timestamped.getTimestamp(),
				message
		).A(String::valueOf);
	}

	/**
	 * Index 1 is kept unparsed, so the message text is kept exactly as read.
	 */
	public static MessageRecord parse(String[] values) {
		MessageRecord record = new MessageRecord(
				values[1]
		);

		record.label = values[0];
		return record;
	}

	public static final RecordFactory<MessageRecord> DFCREATOR = MessageRecord::parse;
}
