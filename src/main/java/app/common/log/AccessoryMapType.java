/*
 * Gson TypeToken subclass that records the generic type Map<AccessoryType, String> so the map can
 * be deserialised with its key type intact. The preferences reference is only stored and is not
 * used here.
 */
package app.common.log;

import com.google.gson.reflect.TypeToken;
import com.synetec.datastructs.drone.AccessoryType;

import java.util.Map;

@SuppressWarnings("PMD")
public class AccessoryMapType extends TypeToken<Map<AccessoryType, String>> {

    public final AppPreferences appPreferences;

    public AccessoryMapType(final AppPreferences appPreferences) {
        super();
        this.appPreferences = appPreferences;
    }

}
