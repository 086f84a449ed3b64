/*
 * Request that, when executed, clears the account data held by the privacy manager.
 */
package app.mission.task

import app.drone.control.channel.Request2
import app.mission.UserAccountPrivacyManager

internal class VendorLoggingAction(private val vendorLoggingController: UserAccountPrivacyManager) : Request2() {
    override fun execute2() {
        vendorLoggingController.clearAccountData()
    }
}
