package app.device.monitor

import app.injection.platform.GroundSdkHolder
import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.Some
import com.jakewharton.rxrelay2.BehaviorRelay
import javax.inject.Inject
import org.slf4j.LoggerFactory

/**
 * The user account the drone session's vendor logs are bound to (none until the user allows
 * vendor logging).
 */
class SessionState @Inject constructor(private val holder: GroundSdkHolder) {

    val userAccount: BehaviorRelay<Optional<String>> = BehaviorRelay.createDefault(None)

    fun setUserAccount(userId: String) {
        LOG.debug("user account set")
        userAccount.accept(Some(userId))
    }

    /** Drops the user account, which turns the vendor logging off (see VideoSessionManager). */
    fun clear() {
        LOG.debug("user account cleared")
        userAccount.accept(None)
    }

    companion object {
        private val LOG = LoggerFactory.getLogger(SessionState::class.java)
    }
}
