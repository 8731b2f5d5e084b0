/*
 * Runs an embedded Apache FtpServer as a foreground Android service, configured from the FtpEntity
 * passed in the bind intent. onBind reads that config, starts the server and posts the ongoing
 * notification. The binder then exposes the running flag, the config and a single callback slot to
 * clients. A Ftplet reports each finished upload and delete to that callback with the file's
 * physical path. onDestroy clears the callback, stops the server and removes the notification.
 */
package com.veltanix.file.manager.explorer.utils.net.ftp.server

import android.app.PendingIntent
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.BaseService
import com.veltanix.file.manager.explorer.base.utils.updateLocale
import com.veltanix.file.manager.explorer.ui.main.MainActivity
import com.veltanix.file.manager.explorer.utils.sendStatistics
import common.AppUtils
import java.io.File
import java.util.Random
import org.apache.ftpserver.FtpServer
import org.apache.ftpserver.FtpServerFactory
import org.apache.ftpserver.ftplet.DefaultFtplet
import org.apache.ftpserver.ftplet.FtpRequest
import org.apache.ftpserver.ftplet.FtpSession
import org.apache.ftpserver.ftplet.Ftplet
import org.apache.ftpserver.ftplet.FtpletResult
import org.apache.ftpserver.listener.ListenerFactory
import org.apache.ftpserver.usermanager.impl.BaseUser
import org.apache.ftpserver.usermanager.impl.WritePermission

class FtpService : BaseService() {

    /**
     * Returned from onBind. Its methods read and write the service's fields directly, so clients
     * see the live running flag and config, including a port changed by a retry.
     */
    inner class FtpServiceBinder : FtpServiceInterface.FtpServiceStub() {

        override fun isRunning(): Boolean {
            return running
        }

        override fun getEntity(): FtpEntity {
            return config
        }


        override fun setCallback(callback: FtpCallbackInterface?) {
            listener = callback
        }

        /**
         * The service holds only one callback, so this clears the slot whatever argument is
         * passed.
         */
        override fun unregisterCallback(callback: FtpCallbackInterface?) {
            listener = null
        }

    }

    /**
     * Stays null when startServer returned null for an error other than a bind failure.
     */
    private var server: FtpServer? = null

    private var running = false
    private var listener: FtpCallbackInterface? = null

    /**
     * Empty until onBind replaces it. The notification text is built from it.
     */
    private var config = FtpEntity()

    private val binder = FtpServiceBinder()

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        // API 33+ uses the typed getParcelableExtra and older versions use the untyped one. A
        // missing "args_config" extra throws through !!.
        val entity = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("args_config", FtpEntity::class.java)!!
        } else {
            intent.getParcelableExtra<FtpEntity>("args_config")!!
        }
        config = entity
        // startServer may change entity.port on a retry. config is the same object, so the binder
        // and the notification report the port actually used.
        server = startServer(entity)
        running = server != null
        updateNotification()
        return binder
    }

    /**
     * Rebuilds the notification so its title string follows the new configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        updateNotification()
    }

    override fun onCreate() {
        super.onCreate()

        val liveEventBus = LiveEventBus
            .get("BUS_EVENT_LANGUAGE_CHANGE", String::class.java)
        // observe(this, ...) ties the observer to the service's lifecycle. Each language change
        // refreshes the locale and reposts the notification text.
        liveEventBus
            .observe(this, Observer {
                updateLocale()

                updateNotification()
            })
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)

        // With START_NOT_STICKY the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }


    override fun onDestroy() {
        // The listener is dropped first so that no callback reaches a client while the server
        // shuts down.
        listener = null
        server?.stop()
        // STOP_FOREGROUND_REMOVE exists from API 24. Older versions use the boolean overload, and
        // both remove the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } else {
            stopForeground(true)
        }
        super.onDestroy()
    }

    /**
     * Builds and posts the notification with the fixed id 99. Calling startForeground again with
     * the same id replaces the shown notification.
     */
    private fun updateNotification() {
        val arguments = config
        val builder = NotificationCompat.Builder(this, "ftp_service").apply {
            setContentTitle(getString(R.string.app_Trust_File_FTP_server_is_running))
            setContentText("ftp://" + arguments.address + ":" + arguments.port)

            setSmallIcon(R.drawable.app_ic_notification_ftp)
            setColor(
                try {
                    ResourcesCompat.getColor(AppUtils.getApp().resources, R.color.app_color_primary, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Color.WHITE
                }
            )

            val currentIntent = Intent(this@FtpService, MainActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra("args_tag_from", 1)
            }
            val contentIntent = currentIntent.let {
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // its extras. FLAG_IMMUTABLE stops the receiver from altering the intent.
                PendingIntent.getActivity(
                    this@FtpService,
                    0,
                    it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }
            setContentIntent(contentIntent)
            setTicker(getString(R.string.app_Trust_File_FTP_server_is_running))
        }.build()


        // API 29+ also passes the data-sync foreground service type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(99, builder, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(99, builder)
        }
    }


    /**
     * Builds a server with one listener on config.port and one user rooted at shareDirPath. On a
     * bind failure it calls itself again with a random port.
     */
    @Suppress("DEPRECATION")
    private fun startServer(config: FtpEntity): FtpServer? {

        return try {
            val factory = FtpServerFactory()

            val listenerFactory = ListenerFactory()
            listenerFactory.port = config.port
            factory.addListener("default", listenerFactory.createListener())

            val manager = BaseUser()
            manager.name = config.username
            manager.password = config.password
            manager.homeDirectory = config.shareDirPath

            // Without a WritePermission authority the user could not upload or delete files.
            val authorities = listOf(WritePermission())
            manager.authorities = authorities

            val userManager = factory.userManager
            userManager.save(manager)

            // Only the end-of-command hooks are overridden. Returning DEFAULT lets the server
            // carry on with normal processing.
            factory.ftplets = mutableMapOf<String, Ftplet>("default" to object : DefaultFtplet() {

                override fun onDeleteEnd(session: FtpSession, request: FtpRequest): FtpletResult {
                    // listener is read when the hook runs, so a callback set after the server
                    // started is still used.
                    listener?.onStopped(getFilePath(session, request))

                    return FtpletResult.DEFAULT
                }

                override fun onUploadEnd(session: FtpSession, request: FtpRequest): FtpletResult {
                    listener?.onStarted(getFilePath(session, request))

                    return FtpletResult.DEFAULT
                }

            })

            // start() opens the listening socket, so a port already in use surfaces as an
            // exception caught below.
            val server = factory.createServer()!!
            server.start()
            sendStatistics("remote_protocol_success", "type" to "ftp_create")

            server
        } catch (e: Exception) {
            AppUtils.getLogger().log(Log.ERROR, e.stackTraceToString())
            // A bind failure is detected from the stack trace text. Any other error returns null,
            // and onBind then sets running to false.
            if (e.stackTraceToString().contains("Failed to bind to address")) {
                val oldPort = config.port
                val minimum = 3721
                val maximum = 9999
                val random = Random()
                val range = maximum - minimum + 1
                // range is 9999 - 3721 + 1 = 6279, so nextInt gives 0..6278 and the port lands in
                // 3721..9999. For example, 0 gives 3721.
                config.port = minimum + random.nextInt(range)
                AppUtils.getLogger().log(Log.DEBUG, "端口 $oldPort 被占用，更换为 ${config.port} 重试")
                // Retries with the changed config. The retry's result becomes this call's result.
                startServer(config)
            } else {
                null
            }
        }
    }

    companion object {

        /**
         * Resolves the command argument against the session's file system view and returns the
         * physical path of that file, e.g. "dir/a.txt" in /sdcard/Docs gives /sdcard/Docs/dir/a.txt.
         */
        @JvmStatic
        fun getFilePath(session: FtpSession, request: FtpRequest): String {
            // The cast throws if the view's physical file is not a java.io.File.
            val file = session.fileSystemView.getFile(request.argument).physicalFile as File
            return file.absolutePath
        }
    }

}
