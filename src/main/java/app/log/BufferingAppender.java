package app.log;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

/**
 * A logback appender that, while the owner's file appender is not started and its
 * subscription is active, pushes logging events to the owner's event relay.
 *
 * @see LogPipeline
 */
public class BufferingAppender extends AppenderBase<ILoggingEvent> {

    /** The owning pipeline. */
    public final LogPipeline owner;

    public BufferingAppender(LogPipeline owner) {
        this.owner = owner;
    }

    @Override
    public void append(ILoggingEvent event) {
        // Once the file appender is started the event is skipped here, since the async appender
        // takes over writing it.
        if (!owner.fileAppender.isStarted()) {
            // With no live subscription there is nothing to relay to, so the event is dropped
            // rather than queued.
            if (owner.subscription == null || owner.subscription.isDisposed()) {
                return;
            }

            owner.eventSink.accept(event);
        }
    }
}
