// Stand-in for the drone SDK (a device), written from the app's callers; see stubs/README.md.
package com.renrinix.drone.groundsdk;

import android.content.Context;
import android.os.Bundle;

import com.renrinix.drone.groundsdk.facility.Facility;
import com.renrinix.drone.groundsdk.internal.sim.DroneSim;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A session on the simulated drone: facilities (auto-connection, firmware manager). */
public final class GroundSdk {
    private final DroneSim sim;
    private final List<Ref<?>> refs = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    private GroundSdk(DroneSim sim) {
        this.sim = sim;
    }

    public static GroundSdk newSession(Context context, Bundle savedInstanceState) {
        return new GroundSdk(DroneSim.get());
    }

    public void resume() {
    }

    /** Closes the references this session handed out; the drone keeps running. */
    public void close() {
        closed = true;
        for (Ref<?> ref : refs) ref.close();
        refs.clear();
    }

    public <F extends Facility> F getFacility(Class<F> type) {
        return closed ? null : sim.facilities.get(type);
    }

    public <F extends Facility> Ref<F> getFacility(Class<F> type, Ref.Observer<? super F> observer) {
        Ref<F> ref = sim.facilities.observe(type, observer);
        refs.add(ref);
        return ref;
    }
}
