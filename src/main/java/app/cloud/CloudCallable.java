package app.cloud;

/**
 * A CloudCallable, like {@link java.util.concurrent.Callable}, but its call declares no
 * checked exception.
 */
public interface CloudCallable<V> {

    /**
     * Lets lambdas that throw only unchecked server exceptions be passed to the retry helpers.
     */
    V call();

}
