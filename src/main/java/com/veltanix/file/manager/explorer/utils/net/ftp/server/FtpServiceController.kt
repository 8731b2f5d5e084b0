/*
 * Acts as the process-wide client of FtpService. Its ServiceConnection receives the binder,
 * publishes the config and binding status through StateFlows, and registers a callback that turns
 * finished uploads and deletes into MediaRepository updates. A service that isn't running is
 * unbound at once. Otherwise the network link is watched, and the binding is released when the
 * watched value becomes null. unbindService and onServiceDisconnected both end in resetState.
 */
package com.veltanix.file.manager.explorer.utils.net.ftp.server

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.DeadObjectException
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.veltanix.file.manager.explorer.base.utils.NetworkStateHolder
import common.AppUtils
import java.text.NumberFormat
import java.util.Collections
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

object FtpServiceController {

    /**
     * Null whenever no service is bound.
     */
    val entityState = MutableStateFlow<FtpEntity?>(null)
    val runningState = MutableStateFlow(false)
    val bindingState = MutableStateFlow(false)

    /**
     * Pads to at least six digits without separators, so 42 formats as "000042".
     */
    val numberFormat = NumberFormat.getInstance()
        .apply {
            isGroupingUsed = false
            minimumIntegerDigits = 6
        }
    private val mediaCallback = FtpMediaCallback()

    /**
     * Set only between onServiceConnected and resetState.
     */
    private var remoteService: FtpServiceInterface? = null

    val serviceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, service: IBinder) {
            // Same lookup as the generated Stub.asInterface
            val iMedia = service.queryLocalInterface("com.veltanix.file.manager.explorer.utils.net.ftp.server.IFtpServiceAidlInterface")
            // The local interface is used when the service is in the same process. Otherwise a
            // proxy marshals the calls over the binder.
            val value = if (iMedia != null && iMedia is FtpServiceInterface) {
                iMedia
            } else {
                FtpServiceInterface.FtpServiceStub.FtpServiceProxy(service)
            }
            remoteService = value
            bindingState.value = true

            // A service that is bound but not running is released straight away.
            if (!remoteService!!.isRunning) {
                unbindService()
            } else {
                val ftpService: FtpServiceInterface?

                try {
                    entityState.value = remoteService!!.entity

                    // The job is kept so resetState can cancel it. collectLatest unbinds as soon
                    // as the flow emits null.
                    job = MainScope().launch {
                        NetworkStateHolder.linkPropertiesFlow
                            .collectLatest {
                                if (it == null) {
                                    unbindService()
                                }
                            }
                    }

                    ftpService = remoteService
                    ftpService?.setCallback(mediaCallback)
                } catch (e: RemoteException) {
                    AppUtils.getLogger().log(Log.ERROR, e.stackTraceToString())
                }
            }

            runningState.value = false
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            resetState()
        }

    }

    private var job: Job? = null

    fun unbindService() {
        val app = AppUtils.getApp()
        val context = app.applicationContext
        val connection = serviceConnection
        // Context.unbindService throws if this connection isn't bound. State is then left
        // unchanged.
        val isUnbindSuccess = try {
            context.unbindService(connection)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (isUnbindSuccess) {
            resetState()
        }
    }

    private fun resetState() {
        runningState.value = false
        // The callback is unregistered before remoteService is cleared, because the call needs it.
        // DeadObjectException means the service process is already gone.
        try {
            remoteService?.unregisterCallback(mediaCallback)
        } catch (e: DeadObjectException) {
            AppUtils.getLogger().log(Log.ERROR, e.stackTraceToString())
        }
        remoteService = null
        bindingState.value = false
        entityState.value = null

        // Stops the network watcher. This also runs when the watcher itself triggered the unbind.
        job?.cancel()
    }

    /**
     * Called from the service's Ftplet. onStarted follows an upload and adds the path. onStopped
     * follows a delete and removes it.
     */
    private class FtpMediaCallback : FtpCallbackInterface.FtpCallbackStub() {

        override fun onStarted(path: String) {
            MediaRepository
                .notifyDeleteAndAdd(pathsAdd = Collections.singletonList(path))
        }

        override fun onStopped(path: String) {
            MediaRepository
                .notifyDeleteAndAdd(pathsDelete = Collections.singletonList(path))
        }
    }
}
