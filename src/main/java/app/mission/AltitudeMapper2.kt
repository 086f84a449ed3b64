/*
 * Extracts only the altitude from each Position, for streams that need that single value.
 */
package app.mission

import com.synetec.datastructs.Position
import io.reactivex.functions.Function

internal object AltitudeMapper2 : Function<Position, Double> {

    override fun apply(position: Position): Double {
        return position.altitude
    }
}
