package app.privacy.settings

import a0.b.BackpressureStrategy
import a0.b.Flowable
import a0.b.Maybe
import a0.b.Scheduler
import a0.b.j0.Function
import a0.b.j0.Predicate
import a0.b.k0.e.b.p0
import app.cloud.CloudCommunicator
import app.model.PrivacySetting
import b.m.c.d
import b.m.c.e
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import org.slf4j.LoggerFactory

/**
 * Repository for [PrivacySetting] objects of the current user.
 */
class PrivacySettingsRepository @Inject constructor(
    val cloudCommunicator: CloudCommunicator,
    @Named("IO") private val scheduler: Scheduler
): PrivacySettingsSource {

  /**
   * Replays the latest tracking value to new subscribers.
   */
  val trackingRelay: d<Boolean> = e.T<Boolean>(1).S()
  var needsFetch = true
  private var cachedSettings = Flowable.empty<PrivacySetting>()
  private val activatedMapper = Function<PrivacySetting, Boolean> { it.activated ?: false }

  /**
   * LATEST drops intermediate values when the consumer lags.
   */
  override fun observeTrackingEnabled() = trackingRelay.toFlowable(BackpressureStrategy.LATEST)

  /**
   * True when any setting has activated unset; otherwise, and on error, false.
   */
  fun isTrackingEnabled() =
    p0(fetchSettings()
        .m(ActivatedNotSetFilter)
        .E(1)
        .t(MapToTrue), false)
        .onErrorReturnItem(false)

  /**
   * Missing category or any error yields false.
   */
  override fun getSetting(code: PrivacyCategory) =
    p0(fetchSettings()
        .m(PrivacyCodeFilter(code))
        .E(1)
        .t(activatedMapper), false)
        .onErrorReturn(ErrorToFalseMapper)

  fun fetchSettings(): Flowable<PrivacySetting> {
    // Each fetch is built once and shared through replay; failures set needsFetch back so the next
    // call rebuilds it.
    if (needsFetch) {
      cachedSettings = Maybe
          .defer(DeferredSettingsFetch(this))
          .toFlowable()
          .doOnNext(TrackingSettingsConsumer(this))
          .flatMap(ListToFlowable)
          .D(scheduler)
          .timeout(10, TimeUnit.SECONDS)
          .replay()
          .autoConnect()
    }
    // Set after building, so a synchronous failure during the call is later overwritten to false.
    needsFetch = false
    return cachedSettings
  }

  private class PrivacyCodeFilter(private val code: PrivacyCategory) : Predicate<PrivacySetting> {

    override fun test(setting: PrivacySetting) = setting.code == code.code
  }

  private object ErrorToFalseMapper : Function<Throwable, Boolean> {

    override fun apply(t: Throwable) = false
  }

  private object ActivatedNotSetFilter : Predicate<PrivacySetting> {

    override fun test(setting: PrivacySetting) = setting.activated == null
  }

  private object MapToTrue : Function<PrivacySetting, Boolean> {

    override fun apply(t: PrivacySetting) = true
  }

  companion object {

    private val LOG = LoggerFactory.getLogger(PrivacySettingsRepository::class.java)
  }
}
