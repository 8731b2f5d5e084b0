/*
 * Wraps the four kinds of rows in a file list: local files, storage volumes, network protocols and
 * connected network clients. Each row's selection is held in a Compose mutable state, so changing
 * isChecked recomposes anything that reads checkedState. Each subclass bases equals and hashCode
 * on its wrapped value only. isSameItem gives a narrower identity check by path, protocol or
 * client key, so a row can be the same item while its contents differ.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.compose.runtime.mutableStateOf

import adapter.CheckableItem
import com.renrafen.lib.filemanager.local.StorageVolumeEntity
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager

/**
 * 文件列表用到的列表项数据实体
 */
abstract class FileListItem : CheckableItem {
    /**
     * 条目的选中状态
     */
    val checkedState = mutableStateOf(false)

    /**
     * The property is final, so every subclass reads and writes the same observable state.
     */
    final override var isChecked: Boolean
        get() = checkedState.value
        set(checked) {
            checkedState.value = checked
        }

    /**
     * 用于存储本地文件或文件夹的列表项
     */
    class FileItem(val file: BaseFileEntity) : FileListItem() {
        /**
         * The checked state is not compared, so two rows for the same file are equal whatever
         * their selection.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FileItem) return false
            return file == other.file
        }

        override fun hashCode(): Int {
            return file.hashCode()
        }

        override fun toString(): String {
            return "File(file=$file)"
        }
    }

    /**
     * 用于存储本地存储卷的列表项
     */
    class StorageItem(
        val storageVolume: StorageVolumeEntity
    ) : FileListItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is StorageItem) return false
            return storageVolume == other.storageVolume
        }

        override fun hashCode(): Int {
            return storageVolume.hashCode()
        }

        override fun toString(): String {
            return "Local(storageVolumeEntity=$storageVolume)"
        }
    }

    /**
     * 用于存储网络文件浏览器协议的列表项
     */
    class NetItem(
        val protocol: Protocol
    ) : FileListItem() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NetItem) return false
            return protocol == other.protocol
        }

        override fun hashCode(): Int {
            return protocol.hashCode()
        }

        override fun toString(): String {
            return "Net(protocol=$protocol)"
        }
    }

    /**
     * 用于存储已连接的网络设备的列表项
     */
    class NetConnectionItem(
        val client: NetClientManager.ClientEntry
    ) : FileListItem() {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NetConnectionItem) return false
            return client == other.client
        }

        override fun hashCode(): Int {
            return client.hashCode()
        }

        override fun toString(): String {
            return "NetConnection(client=$client)"
        }
    }

    /**
     * 根据数据源类型以及唯一标识来判断两者是不是同一个列表项
     */
    fun isSameItem(oldItem: FileListItem): Boolean {
        // For files and volumes only the path is compared, and for clients only
        // fileManager.uniqueKey, so an entry whose other fields changed still counts as the same
        // item. Different kinds never match: a FileItem and a StorageItem with the same path
        // return false. The class is not sealed, so other subclasses fall to else.
        return when (this) {
            is FileItem -> oldItem is FileItem && oldItem.file.path == file.path
            is StorageItem -> oldItem is StorageItem && oldItem.storageVolume.path == storageVolume.path
            is NetItem -> oldItem is NetItem && oldItem.protocol == protocol
            is NetConnectionItem -> oldItem is NetConnectionItem && oldItem.client.fileManager.uniqueKey == client.fileManager.uniqueKey
            else -> false
        }
    }
}
