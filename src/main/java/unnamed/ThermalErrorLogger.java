/*
 * Rx error consumers that log a Throwable through PeripheralRetrier's logger. DISABLE_THERMAL
 * reports a failure to turn thermal mode off, and DISCONNECTION reports an error raised in the
 * disconnection observer.
 */
package unnamed;

import app.mission.PeripheralRetrier;

public final class ThermalErrorLogger<T>
implements io.reactivex.functions.Consumer {
    public static final ThermalErrorLogger<Throwable> DISABLE_THERMAL;
    public static final ThermalErrorLogger<Throwable> DISCONNECTION;
    public final int kind;

    @Override
    public final void accept(Object t) {
        switch (this.kind) {
            case 0:
                Throwable it = (Throwable)t;
                PeripheralRetrier.logger.error("Failed to disable thermal mode.", it);
                return;
            case 1:
                Throwable it2 = (Throwable)t;
                PeripheralRetrier.logger.error("Error in disconnection observer", it2);
                return;
            default:
                // Any other kind throws a NullPointerException.
                throw null;
        }
    }

    static {
        // Shared instances that hold no state, so they can be reused by any number of
        // subscriptions.
        DISABLE_THERMAL = new ThermalErrorLogger<Throwable>(0);
        DISCONNECTION = new ThermalErrorLogger<Throwable>(1);
    }

    public ThermalErrorLogger(int n) {
        this.kind = n;
    }
}
