package com.synetec.pix4dmapper.start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Robolectric's instrumentation, which also records the activities of a task stack started at once
 * (TaskStackBuilder.startActivities, Context.startActivities) as started activities, where the host
 * otherwise drops them; ScreenDriver then starts them in their order. A binding without
 * BIND_AUTO_CREATE connects once its service runs (started, or bound with BIND_AUTO_CREATE), as on a
 * device, where the host would connect it at once to no service.
 */
@Implements(Instrumentation.class)
public class ShadowTaskStackInstrumentation extends ShadowInstrumentation {

    private final Set<ComponentName> running = new HashSet<>();
    private final Map<ServiceConnection, Intent> waiting = new LinkedHashMap<>();

    @Implementation
    protected int execStartActivitiesAsUser(Context who, IBinder contextThread, IBinder token, Activity target,
            Intent[] intents, Bundle options, int userId) {
        execStartActivities(who, contextThread, token, target, intents, options);
        return ActivityManager.START_SUCCESS;
    }

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName service = intent.getComponent();
        if ((flags & Context.BIND_AUTO_CREATE) == 0 && service != null && !running.contains(service)) {
            waiting.put(connection, intent);
            return true;
        }
        if (service != null) running.add(service);
        return super.bindService(intent, connection, flags | Context.BIND_AUTO_CREATE);
    }

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName started = super.startService(intent);
        if (intent.getComponent() == null) return started;
        running.add(intent.getComponent());
        for (Iterator<Map.Entry<ServiceConnection, Intent>> i = waiting.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<ServiceConnection, Intent> binding = i.next();
            if (intent.getComponent().equals(binding.getValue().getComponent())) {
                i.remove();
                super.bindService(binding.getValue(), binding.getKey(), Context.BIND_AUTO_CREATE);
            }
        }
        return started;
    }

    @Override
    protected void unbindService(ServiceConnection connection) {
        if (waiting.remove(connection) == null) super.unbindService(connection);
    }
}
