/*
 * Adds local-only and SAF-backed queries to FileManager.
 */
package com.renrafen.lib.filemanager.local.manager

import com.renrafen.lib.filemanager.base.FileManager

interface LocalFileManager : FileManager {
    fun isLocalOnly(): Boolean
    fun isSafBacked(): Boolean
}
