package app.privacy.settings

import a0.b.Flowable
import a0.b.Single

/**
 * Read side of privacy settings, exposing tracking as a stream and per category lookups.
 */
interface PrivacySettingsSource {

  fun observeTrackingEnabled(): Flowable<Boolean>

  fun getSetting(code: PrivacyCategory): Single<Boolean>
}
