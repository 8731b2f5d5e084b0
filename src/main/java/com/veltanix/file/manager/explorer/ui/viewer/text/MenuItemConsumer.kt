/*
 * Menu click handler that ignores the chosen action.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import app.filetype.FileAction

object MenuItemConsumer : Function1<FileAction, Unit> {
    override fun invoke(action: FileAction) {
        // No-op
    }
}
