package b.a.a.a.w.t0.texture;

import android.app.Activity;
import android.view.View;

import app.ui.EdgeToEdge;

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
        INTEGRATED_DEVICE_DRONES.put("ST16S", Collections.singletonList(Drone.Type.YUNEEC_H520));
    }

    private LocationConverter() {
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

    public static boolean isSupportedDevice(String deviceModel) {
        return INTEGRATED_DEVICE_DRONES.containsKey(deviceModel);
    }

    /** The drone types the device flies; empty for any other device. */
    public static List<Drone.Type> getDroneTypesForModel(String deviceModel) {
        List<Drone.Type> types = INTEGRATED_DEVICE_DRONES.get(deviceModel);
        return types != null ? types : Collections.emptyList();
    }
}
