/*
 * A shared (ViewMode) callback that ignores its argument and returns Unit.
 */
package com.veltanix.file.manager.explorer.widget

import app.filetype.ViewMode

internal object NoOpFileSelected : (ViewMode) -> Unit {
    override fun invoke(viewMode: ViewMode) = Unit
}
