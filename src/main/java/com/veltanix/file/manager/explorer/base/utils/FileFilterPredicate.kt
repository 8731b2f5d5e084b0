/*
 * Decides whether a File passes: files need includeFilePath, directories need includeDirPath, both
 * flags accept anything, and any path containing "/." is rejected unless withHidden is set.
 */
package com.veltanix.file.manager.explorer.base.utils

import java.io.File

class FileFilterPredicate(private val includeFilePath: Boolean, private val includeDirPath: Boolean, private val withHidden: Boolean): ( File) -> Boolean {
    override fun invoke(file: File): Boolean {
        val result = (includeFilePath && includeDirPath) || (includeFilePath && file.isFile) || (includeDirPath && file.isDirectory)
        val showHidden = withHidden || !file.absolutePath.contains("/.")
        return result && showHidden
    }
}
