/*
 * Creates the app's two notification channels, one for the FTP service and one for the media
 * player, on Android O and later. The channel names are read from string resources when the object
 * is first accessed. The notification manager is fetched from the application context at that same
 * moment. createNotificationChannels does nothing below API 26, and it also does nothing when both
 * channels already exist.
 */
package app.notify

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import common.AppUtils
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe

object NotificationChannels {
    val ftpServiceName = getStringSafe(R.string.app_FTP_Service)
    val mediaPlayerName = getStringSafe(R.string.app_Media_Player)
    val notificationManager = AppUtils.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createNotificationChannels() {
        // Notification channels exist only from API 26 onward, so older releases need none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Both channels are (re)created as soon as either of them is missing
            if (notificationManager.getNotificationChannel("ftp_service") == null ||
                notificationManager.getNotificationChannel("media_player") == null
            ) {
                notificationManager.createNotificationChannels(
                    listOf(
                        NotificationChannel("ftp_service", ftpServiceName, NotificationManager.IMPORTANCE_HIGH).apply {
                            // Full notification content may be shown on the lock screen, and the
                            // channel adds no launcher badge.
                            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                            setShowBadge(false)
                            description = ftpServiceName
                        },
                        NotificationChannel("media_player", mediaPlayerName, NotificationManager.IMPORTANCE_LOW).apply {
                            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                            setShowBadge(false)
                            description = mediaPlayerName
                        })
                )
            }
        }
    }
}
