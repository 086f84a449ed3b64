package unnamed;

import android.location.Location;
import app.geo.math.LocationExtensionsKt;
import com.synetec.datastructs.Position;

/**
 * Maps a Location to a Position (latitude, longitude, altitude). PLAIN and DETAILED run the same
 * conversion, so choosing either gives the same result.
 */
public final class LocationMapper<T, R>
implements io.reactivex.functions.Function<T, R> {
    public static final LocationMapper<Location, Position> PLAIN;
    public static final LocationMapper<Location, Position> DETAILED;
    public final int kind;

    @Override
    public final Object apply(Object t) {
        switch (this.kind) {
            case 0:
                Location it = (Location)t;
                return LocationExtensionsKt.toPosition(it);
            case 1:
                Location it2 = (Location)t;
                return LocationExtensionsKt.toPosition(it2);
            default:
                throw null;
        }
    }

    static {
        PLAIN = new LocationMapper(0);
        DETAILED = new LocationMapper(1);
    }

    public LocationMapper(int n) {
        this.kind = n;
    }
}
