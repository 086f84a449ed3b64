/*
 * Request that cancels a take-off checklist by calling TakeOffSequence.resetItems, which detaches
 * every step from the sequence and calls its start.
 */
package app.takeoff.items;

import app.drone.control.channel.Request2;

public class SequenceCancelAction extends Request2 {

    public final TakeOffSequence sequence;

    public SequenceCancelAction(TakeOffSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public void execute2() {
        TakeOffSequence.resetItems(sequence);
    }
}
