package app.privacy.settings

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import app.auth.ServerException
import app.model.PrivacySetting

/**
 * Tries to fetch current user's [PrivacySetting]s from the backend.
 * In case of failure sets `needsFetch` flag to true (this will queue a new fetch request).
 */
class FetchSettingsOnSubscribe(private val fetcher: DeferredSettingsFetch)
  : MaybeOnSubscribe<List<PrivacySetting>> {

  override fun subscribe(emitter: MaybeEmitter<List<PrivacySetting>>) {
    val settings: List<PrivacySetting>
    try {
      settings = fetcher.repository.cloudCommunicator.retrieveCurrentUserPrivacySettings()
    } catch (e: ServerException) {
      fetcher.repository.needsFetch = true
      // Return prevents emitting success after an error.
      emitter.onError(e); return
    }
    try {
      // A ServerException thrown downstream is also routed to the error path.
      emitter.onSuccess(settings)
    } catch (e: ServerException) {
      fetcher.repository.needsFetch = true
      emitter.onError(e)
    }
  }
}
