/*
 * Request that sets the user account id on the account module, or clears the stored account data
 * when the id is null.
 */
package app.mission.task

import app.drone.control.channel.Request2
import app.mission.UserAccountPrivacyManager

internal class SetUserAccountAction(private val userId: String?, private val vendorLoggingController: UserAccountPrivacyManager) : Request2() {
    override fun execute2() {
        if (null != userId) {
            vendorLoggingController.userAccountModule.setUserAccount(userId)
        } else {
            vendorLoggingController.clearAccountData()
        }
    }
}
