/*
 * Keeps the latest link properties, or null, in a shared state flow written by
 * NetworkCallbackObserver and returns the first IPv4 address of given properties, or null if none
 * exists.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.net.LinkProperties
import java.net.Inet4Address
import kotlinx.coroutines.flow.MutableStateFlow

object NetworkStateHolder {
    val linkPropertiesFlow: MutableStateFlow<LinkProperties?> = MutableStateFlow(null)
    
    fun findIpv4Address(properties: LinkProperties): String? {
        return properties.linkAddresses.firstOrNull { it.address is Inet4Address }?.address?.hostAddress
    }
}
