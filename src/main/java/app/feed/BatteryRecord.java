package app.feed;

import a0.b.s;

import app.galsavio.ParsedRecord;
import app.galsavio.Timestamped;

import com.synetec.datastructs.Battery;

/**
 * Battery level as a BAT record of timestamp and one value.
 */
public class BatteryRecord extends TelemetryRecord {
	public final Battery battery;

	public BatteryRecord(Battery battery) {
		this.battery = battery;
	}

	@Override
	public ParsedRecord schema() {
		return new ParsedRecord("BAT", "qB, TimeC, Val");
	}

	public static ParsedRecord defineSchema() {
		return new ParsedRecord("BAT", "qB, TimeC, Val");
	}

	@Override
	public s<String> toFields(Timestamped timestamped) {
		return s.w(
				timestamped.getTimestamp(),
				battery.getBatteryLevel()
		).A(String::valueOf);
	}

	/**
	 * Index 1 must parse as an int, or parseInt throws NumberFormatException.
	 */
	public static BatteryRecord parse(String[] values) {
		BatteryRecord record = new BatteryRecord(
				new Battery(Integer.parseInt(values[1]))
		);
		record.label = values[0];
		return record;
	}

	public static final RecordFactory<BatteryRecord> DFCREATOR = BatteryRecord::parse;

}
