// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk.device.instrument;

public interface Alarms extends Instrument {
    Alarm getAlarm(Alarm.Kind kind);

    final class Alarm {
        public enum Kind { POWER, MAGNETOMETER_PERTURBATION, MAGNETOMETER_LOW_EARTH_FIELD, HEADING_LOCK }

        public enum Level { NOT_AVAILABLE, OFF, WARNING, CRITICAL }

        private final Kind kind;
        private final Level level;

        public Alarm(Kind kind, Level level) {
            this.kind = kind;
            this.level = level;
        }

        public Kind getKind() { return kind; }

        public Level getLevel() { return level; }
    }
}
