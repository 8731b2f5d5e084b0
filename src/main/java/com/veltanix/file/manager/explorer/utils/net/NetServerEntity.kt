package com.veltanix.file.manager.explorer.utils.net

import com.renrafen.lib.filemanager.net.Protocol

/**
 * @param hostName 服务名称
 */
data class NetServerEntity(val protocol: Protocol, val host: String, val port: Int,val hostName:String)
