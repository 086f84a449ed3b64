/*
 * Maps flying indicators to true for every state except LANDED, so only LANDED gives false.
 */
package app.di

import com.renrinix.drone.groundsdk.device.instrument.FlyingIndicators
import io.reactivex.functions.Function

object FlyingStateMapper : Function<FlyingIndicators, Boolean> {
	override fun apply(flyingStatus: FlyingIndicators) = flyingStatus.state != FlyingIndicators.State.LANDED
}
