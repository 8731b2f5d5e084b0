package com.veltanix.file.manager.explorer.ui.home.library

/**
 * The BaseFileEntity.type codes the new-files list gives its own icon.
 */
object FileTypeEnum {
    const val ARCHIVE = 2
    const val APK = 3
    const val VIDEO = 4
    const val IMAGE = 5
    const val AUDIO = 6
    const val DOCUMENT = 7
}
