package com.veltanix.file.manager.explorer.utils.file

import com.renrafen.lib.filemanager.base.DeleteProgress

/**
 * Receives the progress of a delete run, on the main thread.
 */
typealias DeleteProgressUpdater = (DeleteProgress) -> Unit
