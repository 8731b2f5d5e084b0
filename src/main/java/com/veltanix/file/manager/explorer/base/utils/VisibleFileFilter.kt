/*
 * Used as an onEnter filter when walking a directory tree. A directory counts as hidden if it
 * holds a .nomedia marker or is itself a hidden file, depending on the flags.
 */
package com.veltanix.file.manager.explorer.base.utils

import java.io.File

/**
 * Returns true if a file is considered visible.
 */
internal class visibleFileFilter(private val withNoMedia: Boolean, private val withHidden: Boolean): (File) -> Boolean {
    override fun invoke(file: File): Boolean {
        return when {
            !withNoMedia && file.resolve(".nomedia").exists() -> false
            !withHidden && file.isHidden -> false
            else -> true
        }
    }
}
