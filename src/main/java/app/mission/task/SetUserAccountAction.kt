package app.mission.task

import app.drone.control.channel.Request
import app.mission.UserAccountPrivacyManager

class SetUserAccountAction(private val userId: String?, private val vendorLoggingController: UserAccountPrivacyManager) : Request() {
    override fun execute() {
        // A null user id clears account data instead of setting an account.
        if (null != userId) {
            vendorLoggingController.userAccountModule.setUserAccount(userId)
        } else {
            vendorLoggingController.clearAccountData()
        }
    }
}
