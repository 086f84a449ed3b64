/*
 * Sets up and tears down what every plugin test shares. Before each test it resets the drone
 * simulator, installs an uncaught-exception collector, initialises the component registry,
 * attaches a permitted USB accessory, and creates the service with its binder registered so
 * in-process bindService calls reach it. After each test it destroys the service, resets the
 * simulator again, and fails the test if any thread threw. Subclasses bind clients and then poll
 * with await, which also drives the main looper that the service and Robolectric callbacks run on.
 */
package com.synetec.pluginparrot2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import app.di.ComponentRegistry;

import com.renrinix.drone.groundsdk.internal.sim.DroneSim;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The plugin service ready to be bound (Robolectric binds to it), a fresh plugin graph, and the
 * simulated drone's remote control plugged in and allowed.
 */
public abstract class PluginTestBase {

    protected Application app;
    protected ServiceController<PluginParrot2Service> service;
    /**
     * Plugin threads add to this while the test thread reads it in teardown, hence the
     * copy-on-write list.
     */
    private final List<Throwable> uncaught = new CopyOnWriteArrayList<>();

    @Before
    public void startPlugin() {
        DroneSim.reset();
        // The plugin's handler passes what it does not handle to the default one found here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        app = RuntimeEnvironment.getApplication();
        ComponentRegistry.INSTANCE.init(app);
        // The three components are set to null after init, so nothing from an earlier test stays
        // in the registry.
        ComponentRegistry.INSTANCE.setConnectionComponent(null);
        ComponentRegistry.INSTANCE.setExecutorComponent(null);
        ComponentRegistry.INSTANCE.setTakeOffComponent(null);

        UsbManager usb = app.getSystemService(UsbManager.class);
        UsbAccessory remote = new UsbAccessory("Parrot", "Skycontroller 3", "remote", "1.0", null, "RC-1");
        // The accessory is both attached and granted, so the USB manager reports it as present and
        // permitted.
        shadowOf(usb).setAttachedUsbAccessory(remote);
        shadowOf(usb).grantPermission(remote);

        service = Robolectric.buildService(PluginParrot2Service.class).create();
        // The binder the created service returns is registered for this component, so binding
        // resolves to this one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PluginParrot2Service.class),
                service.get().onBind(new Intent(app, PluginParrot2Service.class)));
    }

    @After
    public void stopPlugin() {
        // The service is destroyed before the simulator reset, and errors are printed before the
        // assertion so their traces survive a failure.
        service.destroy();
        DroneSim.reset();
        for (Throwable e : uncaught) e.printStackTrace();
        assertTrue("uncaught errors in plugin threads", uncaught.isEmpty());
    }

    /** Runs the main looper until the condition holds, 30 s at most. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, condition, () -> "");
    }

    protected static void await(String what, BooleanSupplier condition, java.util.function.Supplier<String> state)
            throws InterruptedException {
        // The deadline is fixed once, so slow condition checks count against the 30 s.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one already true returns without idling the
            // looper.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + " " + state.get());
            // Idling runs tasks queued on the main thread, and the 20 ms sleep lets background
            // threads progress; at most about 1500 passes fit in 30 s.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
