package app.log;

import io.reactivex.functions.Consumer;

/**
 * {@link Consumer} singleton which consumes errors and ignores them.
 */
public final class NoOpErrorConsumer implements Consumer<Throwable> {

    /**
     * Errors handed to this instance are dropped without any trace.
     */
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    private NoOpErrorConsumer() { }

    @Override
    public final void accept(final Throwable err) { }

}
