/*
 * Finds FTP, SFTP and SMB servers on the local IPv4 subnet by trying a TCP connection to every
 * other host for each requested port. Every probe is a lazy coroutine, and all of them are started
 * and awaited together. Each open port is reported on the main thread with its NetBIOS name when
 * one is found.
 */
package com.veltanix.file.manager.explorer.utils.net

import com.renrafen.lib.filemanager.net.Port
import com.renrafen.lib.filemanager.net.Protocol
import com.renrafen.lib.filemanager.net.getNetBiosName
import com.veltanix.file.manager.explorer.base.utils.NetworkStateHolder
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

object NetServiceScanner {


    /**
     * 扫描目标端口
     */
    suspend fun scanLocalNetOpenedPort(ports:Array<Port>,scannedServer:(server: NetServerEntity) -> Unit): Unit =
        coroutineScope {

            // With no current link properties or IPv4 address, the scan returns at once and
            // reports nothing.
            val linkProperties =
                NetworkStateHolder.linkPropertiesFlow.value ?: return@coroutineScope
            val findIpv4Address =
                NetworkStateHolder.findIpv4Address(linkProperties) ?: return@coroutineScope
            // IPV4
            val prefix = findIpv4Address.substringBeforeLast(".")
            val lastByte = findIpv4Address.substringAfterLast(".").toInt()
            val deferreds = ArrayList<Deferred<Unit>>()
            for (i in 0..254) {
                if (i == lastByte) continue
                val host = "$prefix.$i"
                for(port in ports){
                    deferreds.add(async<Unit>(Dispatchers.Default, CoroutineStart.LAZY) {
                        try {
                            val address = InetSocketAddress(host, port.getValue())
                            val socket = Socket()
                            // A failed connect, or one taking over 500 ms, throws an IOException
                            // that is swallowed, so closed ports are silently skipped.
                            socket.use { it.connect(address, 500) }
                            val protocol = when(port){
                                Port.FTP -> Protocol.FTP
                                Port.SFTP -> Protocol.SFTP
                                Port.SMB -> Protocol.SMB
                            }
                            // 如果当前端口是开放的
                            val netBiosName = getNetBiosName(host)
                            // The callback is posted to a separate scope, so it may run after the
                            // scan has returned.
                            MainScope().launch {
                                scannedServer.invoke(
                                    NetServerEntity(protocol, host, address.port,netBiosName ?: host)
                                )
                            }
                        } catch (ignore: IOException) {
                            // ignore
                        }

                    })
                }
            }
            // awaitAll starts every lazy probe and suspends until all of them finish.
            deferreds.awaitAll()
        }


}
