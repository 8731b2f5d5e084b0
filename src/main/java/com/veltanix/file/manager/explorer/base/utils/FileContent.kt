/*
 * Mutable counters for directories, files and total byte size, filled in place by
 * DirSizeCoroutine.run.
 */
package com.veltanix.file.manager.explorer.base.utils

data class FileContent(var dirCount: Int = 0, var fileCount: Int = 0, var fileSize: Long = 0L)
