/*
 * Gson TypeToken subclass that keeps the generic type List<Position> for deserialisation; the
 * stored preferences reference is not used here.
 */
package app.common.log;

import com.google.gson.reflect.TypeToken;
import com.synetec.datastructs.Position;

import java.util.List;

public class PositionListType extends TypeToken<List<Position>> {

    public final AppPreferences appPreferences;

    public PositionListType(final AppPreferences appPreferences) {
        super();
        this.appPreferences = appPreferences;
    }

}
