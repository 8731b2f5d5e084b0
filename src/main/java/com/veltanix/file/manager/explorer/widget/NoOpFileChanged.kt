/*
 * A singleton (ViewMode) -> Unit that discards each view mode passed in.
 */
package com.veltanix.file.manager.explorer.widget

import app.filetype.ViewMode

internal object NoOpFileChanged : (ViewMode) -> Unit {
    override fun invoke(viewMode: ViewMode) = Unit
}
