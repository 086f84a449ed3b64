/*
 * Sends flying-state values from an Rx stream into one FlyingStateTriggers, which is passed as a
 * plain Object and cast on each call. The kind fixed at construction picks the route, so one class
 * serves both subscriptions.
 */
package unnamed;

import app.mission.FlyingStateTriggers;
import app.drone.state.DroneEvent;
import app.events.api.EventPoster;
import com.synetec.datastructs.states.FlyingStateType;

/**
 * Kind 0 pushes each flying state into the owner's flyingStates; kind 1 posts it as a FlyingStateTypeChange
 * event. owner must be a FlyingStateTriggers.
 */
public final class FlyingStateForwarder<T>
implements io.reactivex.functions.Consumer {
    public final int kind;
    public final Object owner;

    @Override
    public final void accept(Object t) {
        switch (this.kind) {
            case 0:
                FlyingStateType type = (FlyingStateType)t;
                ((FlyingStateTriggers)this.owner).flyingStates.accept(type);
                return;
            case 1:
                FlyingStateType type2 = (FlyingStateType)t;
                EventPoster poster = ((FlyingStateTriggers)this.owner).eventPoster;
                poster.post(new DroneEvent.FlyingStateEvent.FlyingStateTypeChange(type2));
                return;
            default:
                // Kinds other than 0 and 1 throw a NullPointerException.
                throw null;
        }
    }

    /**
     * Neither argument is checked here; a bad kind or owner shows up only when accept runs.
     */
    public FlyingStateForwarder(int n, Object owner) {
        this.kind = n;
        this.owner = owner;
    }
}
