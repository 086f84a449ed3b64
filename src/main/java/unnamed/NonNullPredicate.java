/*
 * Rx predicate over ConnectedDevices that lets a value through when getDrone() returns non-null.
 * PRESENT and ABSENT are two shared instances, one per kind.
 */
package unnamed;

import app.flight.devices.ConnectedDevices;

public final class NonNullPredicate<T>
implements io.reactivex.functions.Predicate {
    public static final NonNullPredicate<ConnectedDevices> PRESENT;
    public static final NonNullPredicate<ConnectedDevices> ABSENT;
    public final int kind;

    @Override
    public final boolean test(Object t) {
        switch (this.kind) {
            case 0:
                ConnectedDevices it = (ConnectedDevices)t;
                return it.getDrone() != null;
            case 1:
                ConnectedDevices it2 = (ConnectedDevices)t;
                // Kind 1 runs the same test as kind 0, returning true exactly when a drone is
                // present.
                return it2.getDrone() != null;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }

    static {
        PRESENT = new NonNullPredicate<ConnectedDevices>(0);
        ABSENT = new NonNullPredicate<ConnectedDevices>(1);
    }

    public NonNullPredicate(int n) {
        this.kind = n;
    }
}
