/*
 * Forwards connectivity callbacks into NetworkStateHolder.linkPropertiesFlow, publishing a
 * network's link properties when it becomes available and null when one is lost. Each update runs
 * in a coroutine launched through AppUtils.launch.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.net.ConnectivityManager
import android.net.Network
import common.AppUtils
import extensions.CoroutineExtensions

class NetworkCallbackObserver(private val connectivityManager: ConnectivityManager
) : ConnectivityManager.NetworkCallback() {
    
    override fun onAvailable(network: Network) {
        AppUtils.launch(CoroutineExtensions.globalScope()) {
            val properties = connectivityManager.getLinkProperties(network)
            NetworkStateHolder.linkPropertiesFlow.value = properties
        }
    }
    
    override fun onLost(network: Network) {
        AppUtils.launch(CoroutineExtensions.globalScope()) {
            // Any lost network clears the value, whichever network was published last.
            NetworkStateHolder.linkPropertiesFlow.value = null
        }
    }
}
