package app.mission

import android.location.Location

/**
 * Creates the placeholder location with out-of-range coordinates.
 */
object DefaultLocationFactory: () -> Location {
    override fun invoke(): Location {
        return Location("provider").apply {
            // A latitude of 500 is outside plus or minus 90, and a longitude of 500 is outside
            // plus or minus 180. No real fix can equal this.
            latitude = 500.0
            longitude = 500.0
        }
    }
}
