package app.takeoff.items;

import app.core.plugin.service.control.requests.Request;

public class SequenceCancelAction extends Request {

    public final TakeOffSequence sequence;

    public SequenceCancelAction(TakeOffSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public void execute() {
        // Detaches every step so that later reports are dropped, then calls start on each.
        TakeOffSequence.resetItems(sequence);
    }
}
