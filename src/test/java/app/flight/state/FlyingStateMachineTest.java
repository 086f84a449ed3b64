/*
 * Feeds triggers one at a time to a FlyingStateMachine wrapped in TriggerTransitionMapper, whose
 * apply returns the status after each trigger. The mapper keeps the current status between calls,
 * so every expectation depends on all the ones before it; each test therefore begins by landing.
 */
package app.flight.state;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The flying-state machine's rules, driven as the plugin drives it: one trigger at a time. */
public class FlyingStateMachineTest {

    private final TriggerTransitionMapper machine = new TriggerTransitionMapper(new FlyingStateMachine());

    /**
     * The trigger goes into the failure message because the same status repeats and only the
     * trigger tells the steps apart.
     */
    private void expect(FlyingStatus status, FlyingTrigger trigger) {
        assertEquals("after " + trigger, status, machine.apply(trigger));
    }

    @Test
    public void manualFlight() {
        expect(FlyingStatus.LANDED, FlyingTrigger.LANDED);
        // repeated, and a trigger LANDED does not handle: the state stays
        expect(FlyingStatus.LANDED, FlyingTrigger.LANDED);
        expect(FlyingStatus.LANDED, FlyingTrigger.WAITING);
        expect(FlyingStatus.GENERIC_TAKING_OFF, FlyingTrigger.TAKE_OFF);
        expect(FlyingStatus.LOITERING, FlyingTrigger.WAITING);
        expect(FlyingStatus.IN_MANUAL_FLYING, FlyingTrigger.FLYING);
        // Going home and then pilot input: the return is dropped and the drone loiters.
        expect(FlyingStatus.GOING_TO_LAND, FlyingTrigger.NAVIGATING_HOME);
        expect(FlyingStatus.LOITERING, FlyingTrigger.USER_PILOTING);
        expect(FlyingStatus.LANDING, FlyingTrigger.LANDING);
        // WAITING while landing: the landing was stopped
        expect(FlyingStatus.IN_MANUAL_FLYING, FlyingTrigger.WAITING);
        expect(FlyingStatus.LANDING, FlyingTrigger.LANDING);
        expect(FlyingStatus.LANDED, FlyingTrigger.LANDED);
    }

    @Test
    public void mission() {
        expect(FlyingStatus.LANDED, FlyingTrigger.LANDED);
        // From LANDED a mission start gives AUTO_TAKING_OFF, and of the triggers tried only
        // REACHED_ALTITUDE leaves it.
        expect(FlyingStatus.AUTO_TAKING_OFF, FlyingTrigger.MISSION_STARTED);
        // manual-flight and landing events do not end an automatic take-off
        for (FlyingTrigger trigger : new FlyingTrigger[] {FlyingTrigger.LANDED, FlyingTrigger.TAKE_OFF,
                FlyingTrigger.FLYING, FlyingTrigger.WAITING, FlyingTrigger.ALTITUDE_DROPPING}) {
            expect(FlyingStatus.AUTO_TAKING_OFF, trigger);
        }
        expect(FlyingStatus.GOING_TO_MISSION, FlyingTrigger.REACHED_ALTITUDE);
        // hovering and flying between waypoints are not manual flight
        expect(FlyingStatus.GOING_TO_MISSION, FlyingTrigger.WAITING);
        expect(FlyingStatus.GOING_TO_MISSION, FlyingTrigger.FLYING);
        expect(FlyingStatus.GOING_TO_LAND, FlyingTrigger.NAVIGATING_HOME);
        // On the way home, reaching altitude changes nothing; the altitude dropping afterwards
        // counts as landing.
        expect(FlyingStatus.GOING_TO_LAND, FlyingTrigger.REACHED_ALTITUDE);
        expect(FlyingStatus.LANDING, FlyingTrigger.ALTITUDE_DROPPING);
        expect(FlyingStatus.LANDED, FlyingTrigger.LANDED);
        // a mission stop reported after touchdown
        expect(FlyingStatus.LANDED, FlyingTrigger.MISSION_STOPPED);
    }
}
