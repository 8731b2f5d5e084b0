/*
 * Returns the fragment's view mode, read afresh from its list view model on every call.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.app

import app.filetype.ViewMode

class CurrentViewModeProvider(
    private val fragment: BaseCategoryAppFragment,
) : () -> ViewMode {
    override fun invoke(): ViewMode {
        return fragment.getListViewModel().viewMode.value
    }

}
