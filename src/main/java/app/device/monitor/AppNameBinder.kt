/*
 * Holds an injected GroundSdkHolder, a started flag that begins false, and a logger for this
 * class.
 */
package app.device.monitor

import app.injection.platform.GroundSdkHolder
import javax.inject.Inject
import org.slf4j.LoggerFactory

class AppNameBinder @Inject constructor(private val sessionManager: GroundSdkHolder) {



    var started = false

    companion object {


        private val LOG = LoggerFactory.getLogger(AppNameBinder::class.java)
    }
}
