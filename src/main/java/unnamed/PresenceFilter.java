package unnamed;

import app.mission.FirmwareChecker.FirmwareComparison;

/**
 * Filter on FirmwareComparison. BOTH_PRESENT and ANY_MISSING are exact complements, so each item
 * passes exactly one of them.
 */
public final class PresenceFilter<T>
implements io.reactivex.functions.Predicate {
    public static final PresenceFilter<FirmwareComparison> BOTH_PRESENT;
    public static final PresenceFilter<FirmwareComparison> ANY_MISSING;
    public final int kind;

    @Override
    public final boolean test(Object t) {
        switch (this.kind) {
            case 0:
                FirmwareComparison it = (FirmwareComparison)t;
                // A comparison is only made when both versions are non-null.
                return it.getCurrentVersion() != null && it.getMostRecentVersion() != null;
            case 1:
                FirmwareComparison it2 = (FirmwareComparison)t;
                return it2.getCurrentVersion() == null || it2.getMostRecentVersion() == null;
            default:
                throw null;
        }
    }

    static {
        BOTH_PRESENT = new PresenceFilter(0);
        ANY_MISSING = new PresenceFilter(1);
    }

    public PresenceFilter(int n) {
        this.kind = n;
    }
}
