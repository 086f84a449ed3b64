package app.takeoff.items;

import com.synetec.datastructs.takeoffItem.TakeOffItem;
import com.synetec.libplugins.protocol.message.response.TakeOffItemMessage;

/**
 * Abstract class implemented to create set of steps in order to evaluate/check each before take-off.
 * A list of step(case) will be used to evaluate take-off routes
 */
public abstract class TakeOffItemStep {

    /**
     * Set by MissionTakeOffSequence when the sequence is built and cleared by resetItems;
     * reportItem uses it to find the sender.
     */
    public TakeOffSequence sequence;

    /**
     * responsible for sending item to Take-off Sequence
     */
    public void reportItem() {
        // The field is read once into a local, so a concurrent reset to null cannot take effect
        // between the check and the send.
        TakeOffSequence sequence = this.sequence;
        // A null sequence means the step was detached by resetItems, and updates from it are
        // dropped.
        if (sequence == null) {  //Reporting items is no more necessary
            return;
        }

        // buildItem reflects the step's current state, so each report carries the latest result.
        TakeOffItem item = buildItem();
        sequence.sender.onResponseMessage(new TakeOffItemMessage(item));
    }

    /**
     * for starting the step
     */
    public abstract void start();

    /**
     * for building take-off item
     * @return TakeOffItem
     */
    public abstract TakeOffItem buildItem();

    /**
     * for stopping the step
     */
    public abstract void stop();
}
