/*
 * Rx error consumers that log a Throwable at error level through MissionPlanner's static logger,
 * with a different message per instance. GENERAL covers the piloting module in general, ACTIVATION
 * the activation-error subscription and UNAVAILABLE the unavailability-reasons subscription. Each
 * instance is stateless, so it can be shared across subscriptions.
 */
package unnamed;

import app.mission.MissionPlanner;

public final class PilotingErrorLogger<T>
implements io.reactivex.functions.Consumer {
    public static final PilotingErrorLogger<Throwable> GENERAL;
    public static final PilotingErrorLogger<Throwable> ACTIVATION;
    public static final PilotingErrorLogger<Throwable> UNAVAILABLE;
    public final int kind;

    @Override
    public final void accept(Object t) {
        switch (this.kind) {
            case 0:
                Throwable it = (Throwable)t;
                // Only the static logger is used for output; the companion reference is read into
                // a local and not used further.
                MissionPlanner.Companion companion = MissionPlanner.Companion;
                // The throwable goes to the logger together with the message, so its details are
                // logged along with the text.
                MissionPlanner.logger.error("error with piloting module", it);
                return;
            case 1:
                Throwable it2 = (Throwable)t;
                MissionPlanner.Companion companion2 = MissionPlanner.Companion;
                MissionPlanner.logger.error("error with piloting module activation error sub", it2);
                return;
            case 2:
                Throwable it3 = (Throwable)t;
                MissionPlanner.Companion companion3 = MissionPlanner.Companion;
                MissionPlanner.logger.error("error with piloting module unavailability reasons sub", it3);
                return;
            default:
                // Kinds outside 0 to 2 throw a NullPointerException.
                throw null;
        }
    }

    static {
        GENERAL = new PilotingErrorLogger(0);
        ACTIVATION = new PilotingErrorLogger(1);
        UNAVAILABLE = new PilotingErrorLogger(2);
    }

    public PilotingErrorLogger(int n) {
        this.kind = n;
    }
}
