/*
 * Drives PermissionsRequestActivity under Robolectric and checks what it sends back on the
 * ResultReceiver. One of two requested permissions is granted first. The activity is then started
 * with a receiver, a permission list and a request code as extras, and the test checks the reply's
 * code and contents. The one-element arrays written by the anonymous receiver are the only state
 * shared between the activity's callback and the assertions.
 */
package com.synetec.libplugins.ui.permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;

import app.permission.plugin.PermissionHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A plugin asks the app for permissions through this screen: it answers on the plugin's result
 * receiver with the permissions still not granted, then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsRequestActivityTest {

    @Test
    public void thePluginGetsBackTheUngrantedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted beforehand, so ACCESS_FINE_LOCATION should be the only one of the two
        // requested permissions that comes back.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // One-element arrays let the anonymous receiver store results despite the effectively
        // final rule for locals; -1 means no result has arrived yet.
        int[] code = {-1};
        Bundle[] reply = new Bundle[1];
        // With a null handler, ResultReceiver runs onReceiveResult directly on the thread that
        // sends the result instead of posting it to a looper.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                reply[0] = resultData;
            }
        };
        // The request code 7 is expected to come back as the result code on the receiver.
        Intent intent = new Intent(app, PermissionsRequestActivity.class)
                .putExtra("KEY_RESULT_RECEIVER", receiver)
                .putExtra("KEY_PERMISSIONS", new String[] {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("KEY_REQUEST_CODE", 7);

        ActivityController<PermissionsRequestActivity> controller =
                Robolectric.buildActivity(PermissionsRequestActivity.class, intent).setup();
        // Idling the main looper runs any work the activity queued on the main thread, so the
        // reply has been sent before the assertions read it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, code[0]);
        // The reply holds PermissionHolder parcelables under the same KEY_PERMISSIONS key used for
        // the request.
        Parcelable[] ungranted = reply[0].getParcelableArray("KEY_PERMISSIONS");
        assertEquals(1, ungranted.length);
        PermissionHolder holder = (PermissionHolder) ungranted[0];
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, holder.getName());
        assertFalse(holder.getGranted());
        // isFinishing shows the activity closed itself after answering.
        assertTrue(controller.get().isFinishing());
    }
}
