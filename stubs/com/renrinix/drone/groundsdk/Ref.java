// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk;

/** A live reference: get() gives the current value; the observer is called once after registering and on every change. */
public interface Ref<T> {
    T get();

    void close();

    interface Observer<T> {
        void onChanged(T obj);
    }
}
