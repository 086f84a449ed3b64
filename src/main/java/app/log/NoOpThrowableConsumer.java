package app.log;

import io.reactivex.functions.Consumer;

/**
 * {@link Consumer} singleton consuming {@link Throwable}s and ignoring
 * them.
 */
public final class NoOpThrowableConsumer implements Consumer<Throwable> {

    /**
     * Throwables handed to this instance are dropped without any trace.
     */
    public static final NoOpThrowableConsumer INSTANCE = new NoOpThrowableConsumer();

    private NoOpThrowableConsumer() { }

    @Override
    public final void accept(final Throwable throwable) {
        // nop
    }
}
