/*
 * Holds a static helper for RxJava Single emitters; the private constructor keeps the class from
 * being instantiated.
 */
package util.rx;

import io.reactivex.SingleEmitter;

public final class EmitterUtils {

    private EmitterUtils() {
    }

    /**
     * Delivers the value unless the subscriber has already gone, which would make onSuccess
     * fail for a disposed emitter.
     */
    public static <T> void emit(SingleEmitter<T> emitter, T value) {
        if (!emitter.isDisposed()) {
            emitter.onSuccess(value);
        }
    }
}
