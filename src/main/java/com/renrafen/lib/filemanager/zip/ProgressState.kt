package com.renrafen.lib.filemanager.zip

import com.renrafen.lib.filemanager.zip.extract.ZipEntry

/**
 * @param state 状态
 * @param fileCount 当前正在处理的文件数量
 * @param dirCount 当前正在处理的目录数量
 * @param bytesSize 当前已经处理的文件大小
 * @param totalFileCount 需要处理的文件总数
 * @param totalDirCount 需要处理的目录总数
 * @param totalBytesSize 需要处理的文件总大小
 * @param extractSuccessList 成功解压缩的文件列表
 * @param compressSuccessList 成功压缩的文件列表
 */
data class ProgressState(
    val state: State = State.Completed,

    // 已经处理完的列表
    val fileCount: Int = 0,
    val dirCount: Int = 0,
    val bytesSize: Long = 0,

    // 所有等待处理的列表
    val totalFileCount: Int = 0,
    val totalDirCount: Int = 0,
    val totalBytesSize: Long = 0,

    // 每秒处理的流量
    val bytesPerSecond: Long = 0,

    val extractSuccessList: List<ZipEntry> = emptyList(),
    val compressSuccessList: List<String> = emptyList(),
) {
    // 不输出两个列表
    override fun toString(): String {
        // Only the string form drops the two lists. The data class's equals, hashCode and copy
        // still compare and carry them.
        return "ProgressState(state=$state, fileCount=$fileCount, dirCount=$dirCount, bytesSize=$bytesSize" +
                ", totalFileCount=$totalFileCount, totalDirCount=$totalDirCount, totalBytesSize=$totalBytesSize" +
                ", bytesPerSecond=$bytesPerSecond)"
    }
}
