/*
 * Creates the app's notification channels, then reads two of them back by id from the
 * NotificationManager of the Robolectric application context and checks each one's name and
 * importance.
 */
package app.notify

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NotificationChannelsTest {

    @Test
    fun ftpServiceAndMediaPlayerChannelsAreCreated_ftpLoudMediaQuiet() {
        // Takes no context, so the channels must land in the application context's manager that is
        // read below.
        NotificationChannels.createNotificationChannels()
        val manager = ApplicationProvider.getApplicationContext<Context>()
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val ftp = manager.getNotificationChannel("ftp_service")
        val media = manager.getNotificationChannel("media_player")
        // Pairing name with importance makes one assertion show both values when it fails.
        assertEquals("FTP Service" to NotificationManager.IMPORTANCE_HIGH, ftp.name to ftp.importance)
        assertEquals("Media Player" to NotificationManager.IMPORTANCE_LOW, media.name to media.importance)
    }
}
