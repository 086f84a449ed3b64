package app.mission.task

import app.drone.control.channel.Request
import app.mission.UserAccountPrivacyManager

class VendorLoggingAction(private val vendorLoggingController: UserAccountPrivacyManager) : Request() {
    /**
     * Clears the stored account data used for vendor logging.
     */
    override fun execute() {
        vendorLoggingController.clearAccountData()
    }
}
