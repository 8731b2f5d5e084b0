/*
 * ViewMode callback that ignores its argument and does nothing, for slots requiring an action.
 */
package com.veltanix.file.manager.explorer.widget

import app.filetype.ViewMode

internal object NoOpDrawScopeAction2 : (ViewMode) -> Unit {
    override fun invoke(p1: ViewMode) = Unit
}
