/*
 * Shared state for a take-off checklist: the sink that steps report items to, the dispatcher that
 * steps listen on, and the current list of steps.
 */
package app.takeoff.items;

import app.drone.control.ResponseSink;
import app.galsavio.handlers.MessageDispatcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class used to manage take-off sequences
 */
public abstract class TakeOffSequence {

    public final ResponseSink sender;
    public final MessageDispatcher connection;

    public List<TakeOffItemStep> items = new CopyOnWriteArrayList<>();

    public TakeOffSequence(ResponseSink sender, MessageDispatcher connection) {
        this.sender = sender;
        this.connection = connection;
    }

    /**
     * Detaching before start means anything a restarted step reports is dropped until the sequence
     * is set on it again.
     */
    public static void resetItems(TakeOffSequence sequence) {
        for (TakeOffItemStep item: sequence.items) {
            item.sequence = null;
            item.start();
        }
    }
}
