/*
 * A static holder that is never instantiated, so all its state is shared. The device table answers
 * which device models are their own ground station and which drone types they fly. The texture
 * fields stay empty until loadTextures fills them. The remaining methods map a connection state to
 * string and color resource ids, or pass inset handling on to applyEdgeToEdge.
 */
package b.a.a.a.w.t0.texture;

import android.app.Activity;
import android.view.View;

import app.ui.EdgeToEdge;

import com.synetec.datastructs.ConnectionState;
import com.synetec.pix4dmapper.R;
import com.synetec.pix4dmapper.common.data.drone.Drone;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen helpers: window insets for the content view, and the devices that are themselves the
 * ground station of one drone (their model name fixes the drone type).
 */
public final class LocationConverter {

    /** Device models with a built-in ground station, and the drone types they fly. */
    public static final Map<String, List<Drone.Type>> INTEGRATED_DEVICE_DRONES = new HashMap<>();

    static {
        // The list is an immutable singleton; with this single entry, isSupportedDevice is true
        // for one model only.
        INTEGRATED_DEVICE_DRONES.put("ST16S", Collections.singletonList(Drone.Type.YUNEEC_H520));
    }

    /** Marker textures of the plan overlays, made by {@link #loadTextures()} on the GL thread. */
    public static GlTexture waypointTexture, homeTexture, headingTexture, firstTexture, lastTexture,
            rotateTexture, arrowTexture, VERTEX_TEXTURE, CENTER_TEXTURE, HANDLE_TEXTURE;

    private LocationConverter() {
    }

    /** Creates the marker textures; runs on a thread with a current GL context. */
    public static void loadTextures() {
        // Each call creates all ten anew and overwrites the fields; before the first call they are
        // null.
        waypointTexture = new GlTexture(R.drawable.gl_waypoint);
        homeTexture = new GlTexture(R.drawable.gl_home);
        headingTexture = new GlTexture(R.drawable.gl_heading);
        firstTexture = new GlTexture(R.drawable.gl_first);
        lastTexture = new GlTexture(R.drawable.gl_last);
        rotateTexture = new GlTexture(R.drawable.gl_rotate);
        arrowTexture = new GlTexture(R.drawable.gl_arrow);
        VERTEX_TEXTURE = new GlTexture(R.drawable.gl_vertex);
        CENTER_TEXTURE = new GlTexture(R.drawable.gl_center);
        HANDLE_TEXTURE = new GlTexture(R.drawable.gl_handle);
    }

    /**
     * Pads the content by the system bars, at the bottom too when bottomPadding is true.
     */
    public static void configureInsets(Activity activity, View content, boolean bottomPadding) {
        EdgeToEdge.applyEdgeToEdge(activity, content, bottomPadding);
    }

    /** True when the value is set (not null). */
    public static boolean hasValue(Object value) {
        return value != null;
    }

    /**
     * An exact, case-sensitive key match; null or any unlisted model is false.
     */
    public static boolean isSupportedDevice(String deviceModel) {
        return INTEGRATED_DEVICE_DRONES.containsKey(deviceModel);
    }

    /** The drone types the device flies; empty for any other device. */
    public static List<Drone.Type> getDroneTypesForModel(String deviceModel) {
        List<Drone.Type> types = INTEGRATED_DEVICE_DRONES.get(deviceModel);
        // Never null: a missing or null model gets the immutable empty list, so callers cannot add
        // to the result.
        return types != null ? types : Collections.emptyList();
    }

    /** The text telling the drone's connection state. */
    public static int getStatusText(ConnectionState connectionState) {
        // Returns a string resource id for the caller to resolve; every state besides the two
        // named falls to the unknown text, and a null state throws from the switch.
        switch (connectionState.getState()) {
            case CONNECTED:
                return R.string.takeoffitem_connection_success;
            case DISCONNECTED:
                return R.string.takeoffitem_connection_failed;
            default:
                return R.string.takeoffitem_connection_unknown;
        }
    }

    /** The color of the connection state's text: green when connected, red when not. */
    public static int getStatusColor(ConnectionState connectionState) {
        // A color resource id, not a color value; any other state gets the yellow one.
        switch (connectionState.getState()) {
            case CONNECTED:
                return R.color.main_green;
            case DISCONNECTED:
                return R.color.main_red;
            default:
                return R.color.core_ui_yellow;
        }
    }
}
