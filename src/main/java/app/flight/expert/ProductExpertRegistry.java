/*
 * Maps drone types to experts behind methods synchronized on the registry, replacing an entry on
 * re-registration and falling back to default rules for unknown types.
 */
package app.flight.expert;

import app.common.log.AppPreferences;

import com.synetec.pix4dmapper.common.data.drone.Drone;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProductExpertRegistry {
    public static final Logger log = LoggerFactory.getLogger(ProductExpertRegistry.class);
    public HashMap<Drone.Type, ProductExpert> experts = new HashMap<>();

    public synchronized ProductExpert getExpert(AppPreferences prefs) {
        return getExpert(prefs.getDroneType());
    }

    public synchronized ProductExpert getExpert(final Drone.Type droneType) {
        if (experts.containsKey(droneType)) {
            return experts.get(droneType);
        } else {
            log.error("Error finding product expert; using default.");
            // A new instance on every miss and never stored, so capabilities set on it are lost by
            // the next lookup.
            return new DefaultProductExpert();
        }
    }

    public synchronized void registerExpert(Drone.Type droneType, ProductExpert expert) {
        if (experts.containsKey(droneType)) {
            // Only logged; the put below still replaces the earlier expert.
            log.trace("registerProductExpert({} , {}) overwriting existing expert.", droneType, expert);
        }
        experts.put(droneType, expert);
    }

}
