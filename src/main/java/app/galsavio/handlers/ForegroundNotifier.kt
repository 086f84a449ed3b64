package app.galsavio.handlers

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import app.plugin.service.PluginServiceBase
import com.synetec.libplugins.R
import com.synetec.libplugins.protocol.Message
import com.synetec.libplugins.protocol.MessageType
import com.synetec.libplugins.protocol.message.dronestate.InMissionMessage
import org.slf4j.LoggerFactory
import androidx.core.app.NotificationCompat

/**
 * Puts the service in the foreground or back in the background, depending on the
 * [MessageType.IN_MISSION] messages it receives.
 */
internal class ForegroundNotifier(mAppName: String, private val service : PluginServiceBase) : MessageListener {

    /**
     * Only IN_MISSION messages change state; all other types are ignored.
     */
    override fun onMessage(message: Message) {
        when (message.type) {
            // In-mission state changes
            MessageType.IN_MISSION ->
                (message as InMissionMessage).component1().also { inMission ->
                    when {
                        // Put in the foreground
                        inMission && !isForeground -> {
                            // The flag guard stops repeated in-mission messages from rebuilding
                            // the notification and calling startForeground again.
                            logger.debug("Putting in foreground")

                            /**
                             * On Android O (API 26) and beyond, we need to create a notification channel for API 26+ devices
                             */
                            val NOTIFICATION_CHANNEL_ID : String
                            // Notification channels exist only from API 26, so older versions pass
                            // an empty channel id to the builder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NOTIFICATION_CHANNEL_ID = "PluginServiceChannel"
                                val notificationChannel = NotificationChannel(
                                    NOTIFICATION_CHANNEL_ID,
                                    "Plugin Service Channel",
                                    NotificationManager.IMPORTANCE_NONE)

                                // Sets the light color of the notification
                                notificationChannel.lightColor = Color.BLUE

                                // Sets whether notification posted to this channel appears on the lockscreen or not
                                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

                                // Creating a channel that already exists with the same id is
                                // harmless, so this may run on every transition to foreground.
                                val notificationManager = (this.service.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
                                notificationManager.createNotificationChannel(notificationChannel)
                            }
                            else {
                                NOTIFICATION_CHANNEL_ID = ""
                            }
                            // The builder receives the service as context and the channel chosen
                            // above.
                            val notificationBuilder = NotificationCompat.Builder(this.service, NOTIFICATION_CHANNEL_ID)

                            notificationBuilder.apply {
                                // Set the icon
                                setSmallIcon(R.drawable.ic_notification)

                                // Set the title
                                setContentTitle("Pix4Dcapture")

                                // Set the text
                                setContentText(this@ForegroundNotifier.service.getString(R.string.flying_mission))

                                // Set the time of the event
                                setWhen(0L)

                                // Set the priority
                                setPriority(2)

                                // The tap action is attached only when the app name matches
                                // exactly; otherwise the notification has no content intent.
                                if (this@ForegroundNotifier.service.getAppName() == "Pix4Dcapture") {

                                    // Tapping the notification opens the launcher activity of the app
                                    val packageName = this@ForegroundNotifier.service.getPackageName()
                                    // getLaunchIntentForPackage returns null for a package without
                                    // a launcher activity, which would fail here.
                                    val i = this@ForegroundNotifier.service.getPackageManager().getLaunchIntentForPackage(packageName)
                                    val className = i!!.getComponent()!!.getClassName()
                                    var cl: Class<out Any>
                                    try {
                                        // The launcher class is resolved by name so the intent
                                        // targets the same activity the launcher would open.
                                        cl = Class.forName(className)
                                    } catch (e: ClassNotFoundException) {
                                        PluginServiceBase.log.error(e.toString())
                                        // A missing launcher class is logged and then rethrown,
                                        // stopping the foreground transition.
                                        throw RuntimeException(e)

                                    }

                                    val intent = Intent(this@ForegroundNotifier.service, cl)
                                    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with
                                    // this request code, so stale extras are not reused.
                                    setContentIntent(PendingIntent.getActivity(this@ForegroundNotifier.service, 0x50b,
                                            intent, PendingIntent.FLAG_CANCEL_CURRENT))
                                }
                            }

                            // Foreground and ongoing flags are added after building so the user
                            // cannot swipe the notification away.
                            val notification: Notification = notificationBuilder.build()

                            // Mark this notification as an ongoing foreground service notification
                            notification.flags = notification.flags or Notification.FLAG_FOREGROUND_SERVICE or Notification.FLAG_ONGOING_EVENT

                            // Finally put the service in the foreground.
                            this.service.startForeground(
                                    42,
                                    notification)

                            // Set only after startForeground returns, so a failure above leaves
                            // the state as background.
                            isForeground = true
                        }

                        // Put in the background -> only when it was already in the foreground
                        !inMission && isForeground -> {
                            // Leaving the mission when never in the foreground does nothing.
                            logger.debug("Putting in background")
                            // Remove the service from the foreground, together with its notification
                            this.service.stopForeground(true)
                            // Because the flag lives in the companion, all instances share one
                            // foreground state.
                            isForeground = false
                        }
                    }
                }
            else -> Unit
        }
    }


    companion object {

        private var isForeground = false

        private val logger = LoggerFactory.getLogger(ForegroundNotifier::class.java)

    }
}
