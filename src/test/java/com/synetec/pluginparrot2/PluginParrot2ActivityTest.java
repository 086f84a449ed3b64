/*
 * Starts the plugin's activity against the service and simulated drone prepared by the base class,
 * and waits until its cards show a connected drone with battery and position. It then follows
 * three navigation paths: the privacy-policy menu item, the licenses menu item and the capture
 * button. Each path takes the intent the activity started from Robolectric's shadow, and either
 * builds the target activity from it or decodes its extras. At the end the controller runs pause,
 * stop and destroy, so the activity's lifecycle ends within the test.
 */
package com.synetec.pluginparrot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.aboutlibraries.ui.LibsActivity;
import com.synetec.libplugins.protocol.IntentProtocol;
import com.synetec.libplugins.protocol.message.MessageSerializer;
import com.synetec.libplugins.protocol.message.dronestate.ConnectedDroneMessage;
import com.synetec.libplugins.ui.MultiStateCardView;
import com.synetec.libplugins.ui.SingleStateCardView;
import com.synetec.libplugins.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The plugin's own screen shows the connected drone's state, and its menu and button open the
 * pages, the licenses list and the app they name.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginParrot2ActivityTest extends PluginTestBase {

    @Test
    public void showsTheDroneStateAndOpensItsPages() throws Exception {
        ActivityController<PluginParrot2Activity> controller = Robolectric.buildActivity(PluginParrot2Activity.class).setup();
        PluginParrot2Activity activity = controller.get();
        SingleStateCardView status = activity.findViewById(R.id.drone_status_single_state_view);
        MultiStateCardView position = activity.findViewById(R.id.position_multi_state_view);
        SingleStateCardView battery = activity.findViewById(R.id.battery_single_state_view);
        TextView droneType = activity.findViewById(R.id.drone_type_text_view);

        // The four views update separately, so they are polled together. The position card shows
        // "-" until a fix arrives, and the wait ends only once it holds something else.
        await("the drone on screen", () -> status.getValue().equals("Connected")
                && droneType.getText().toString().equals("Anafi 4k")
                && battery.getValue().endsWith("%") && !position.getValues().get(0).equals("-"));
        // The first position value is the latitude, parsed and compared with the simulator's
        // default to within 0.001.
        assertEquals(46.5191, Double.parseDouble(position.getValues().get(0)), 1e-3);

        // Menu: the privacy policy opens in the web page screen.
        shadowOf(activity).clickMenuItem(R.id.menu_privacy_policy);
        // getNextStartedActivity returns and removes the oldest started intent, so each click is
        // matched with the intent it caused.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = activity.getString(R.string.uri_privacy_policy);
        assertEquals(url, page.getStringExtra("web_view_url"));
        // Building the page activity from the same intent checks that the extra is really loaded,
        // not only passed.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = web.findViewById(R.id.activity_webview);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());

        shadowOf(activity).clickMenuItem(R.id.menu_show_licenses);
        Intent licenses = shadowOf(activity).getNextStartedActivity();
        // A non-null resolve means the intent names an activity the package declares.
        assertNotNull(activity.getPackageManager().resolveActivity(licenses, 0));
        LibsActivity list = Robolectric.buildActivity(LibsActivity.class, licenses).setup().get();
        RecyclerView rows = list.findViewById(com.mikepenz.aboutlibraries.R.id.cardListView);
        // The rows fill asynchronously; more than one child means the list holds entries, not just
        // a first row.
        await("the libraries listed", () -> rows.getChildCount() > 1);

        // "Open Capture" launches the app with the connected drone.
        activity.findViewById(R.id.open_capture_button).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivity();
        // The launch intent carries messages as JSON strings under the protocol's key. The first
        // one must decode to a connected-drone message naming the same drone shown on screen.
        String[] messages = capture.getStringArrayExtra(IntentProtocol.INSTANCE.getCAPTURE_LAUNCH_MESSAGES());
        assertNotNull(messages);
        assertTrue(MessageSerializer.fromJson(messages[0]) instanceof ConnectedDroneMessage);
        assertEquals("Anafi 4k", ((ConnectedDroneMessage) MessageSerializer.fromJson(messages[0])).getConnectedDrone().getDrone());

        controller.pause().stop().destroy();
    }
}
