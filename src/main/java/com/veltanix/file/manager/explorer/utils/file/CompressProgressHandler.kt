package com.veltanix.file.manager.explorer.utils.file

import com.renrafen.lib.filemanager.zip.ProgressState

/**
 * Receives the progress of a compress run, on the main thread.
 */
typealias CompressProgressHandler = (ProgressState) -> Unit
