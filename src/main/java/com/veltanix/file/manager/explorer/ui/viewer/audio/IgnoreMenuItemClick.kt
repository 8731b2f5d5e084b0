/*
 * Menu click callback that ignores any action, null included.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import app.filetype.FileAction

object IgnoreMenuItemClick : Function1<FileAction?, Unit> {
    override fun invoke(action: FileAction?) { /* intentionally blank */ }
}
