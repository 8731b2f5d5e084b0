/*
 * Rebuilds network clients from the connections saved in SpStore. Each stored entity becomes an
 * FTP, SFTP or SMB file manager chosen by its protocol name, and is wrapped in a ClientEntry. The
 * entries are then split by manager type into NetClientManager's three lists, and each list is
 * filled only if it is empty.
 */
package com.veltanix.file.manager.explorer.utils.file.net

import com.renrafen.lib.filemanager.ftp.FtpFileManager
import com.renrafen.lib.filemanager.net.NetFileManager
import com.renrafen.lib.filemanager.net.ENCODINGS
import com.renrafen.lib.filemanager.sftp.SftpFileManager
import com.renrafen.lib.filemanager.smb.SmbFileManager
import com.veltanix.file.manager.explorer.data.source.local.SpStore

object ReadListCoroutine {
    suspend fun readList() {
        val connections = SpStore.getNetConnectionList()
        val list = mutableListOf<NetClientManager.ClientEntry>()
        for (netConnectionEntity in connections) {
            // The protocol name must match "FTP", "SFTP" or "SMB" exactly. Any other value throws
            // and aborts the whole read, so no list is filled, because the lists are only filled
            // after the loop ends.
            val netFileManager: NetFileManager = when (netConnectionEntity.protocolName) {
                "FTP" -> {
                    // Null fields fall back to plain FTP without FTPS, anonymous login, the first
                    // entry of ENCODINGS, passive mode and a non-implicit connection.
                    FtpFileManager(
                        netConnectionEntity.host,
                        netConnectionEntity.port,
                        netConnectionEntity.hostName,
                        netConnectionEntity.username,
                        netConnectionEntity.password,
                        netConnectionEntity.isFtps ?: false,
                        netConnectionEntity.anonymous ?: true,
                        netConnectionEntity.encoding ?: ENCODINGS[0],
                        netConnectionEntity.activeMode
                            ?: false,     //默认被动模式 ?:后面是在ftp即被动模式的情况下
                        netConnectionEntity.isImplicit ?: false
                    )
                }

                "SFTP" -> {
                    // A missing private key path becomes an empty string, and a missing encoding
                    // becomes the first entry of ENCODINGS.
                    SftpFileManager(
                        netConnectionEntity.host,
                        netConnectionEntity.port,
                        netConnectionEntity.hostName,
                        netConnectionEntity.username,
                        netConnectionEntity.password,
                        netConnectionEntity.encoding ?: ENCODINGS[0],
                        netConnectionEntity.privateKeyFilePath ?: ""
                    )
                }

                "SMB" -> {
                    // A missing anonymous flag defaults to true, and a missing domain becomes an
                    // empty string.
                    SmbFileManager(
                        netConnectionEntity.host,
                        netConnectionEntity.port,
                        netConnectionEntity.hostName,
                        netConnectionEntity.username,
                        netConnectionEntity.password,
                        netConnectionEntity.anonymous ?: true,
                        netConnectionEntity.domain ?: ""
                    )
                }

                else -> throw IllegalArgumentException("不存在的协议类型: ${netConnectionEntity.protocolName}")
            }
            list.add(NetClientManager.ClientEntry(netFileManager))
        }
        // Filling only empty lists stops a repeated call from adding duplicates, but a list that
        // already has entries will not pick up newly saved connections. For example, with two FTP
        // connections and one SMB connection saved and all lists empty, ftpClients gets 2,
        // smbClients gets 1 and sftpClients stays empty.
        if (NetClientManager.ftpClients.isEmpty()) {
            NetClientManager.ftpClients.addAll(list.filter { it.fileManager is FtpFileManager })
        }
        if (NetClientManager.sftpClients.isEmpty()) {
            NetClientManager.sftpClients.addAll(list.filter { it.fileManager is SftpFileManager })
        }
        if (NetClientManager.smbClients.isEmpty()) {
            NetClientManager.smbClients.addAll(list.filter { it.fileManager is SmbFileManager })
        }
    }
}
