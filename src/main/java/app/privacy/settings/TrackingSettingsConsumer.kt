package app.privacy.settings

import io.reactivex.functions.Consumer
import app.model.PrivacySetting

/**
 * Pushes the `activated` values of tracking settings into the repository's relay.
 */
class TrackingSettingsConsumer(private val repository: PrivacySettingsRepository)
  : Consumer<List<PrivacySetting>> {

  /**
   * Every tracking entry is relayed in list order, an unset one as false; the relay keeps the last one.
   */
  override fun accept(settings: List<PrivacySetting>) {
    val toRelay = settings
        .filter { it.code == PrivacyCategory.PRIVACY_TRACKING.code }
        .map { it.activated ?: false }

    toRelay.forEach { repository.trackingRelay.accept(it) }
  }
}
