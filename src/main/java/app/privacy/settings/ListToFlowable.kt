package app.privacy.settings

import io.reactivex.Flowable
import io.reactivex.functions.Function
import app.model.PrivacySetting

/**
 * Maps a list of settings to a flowable emitting each of them.
 */
object ListToFlowable : Function<List<PrivacySetting>, Flowable<PrivacySetting>> {

  /**
   * An empty list completes without items, so lookups fall back to false.
   */
  override fun apply(t: List<PrivacySetting>): Flowable<PrivacySetting> = Flowable.fromIterable(t)
}
