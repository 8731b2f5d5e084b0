package com.veltanix.file.manager.explorer.ui.home.library.category.base

/**
 * Empties the selection; DisableSelectionAction is the separate action that switches selection
 * mode.
 */
val CategoryListFragment<*>.ClearActionLambda: () -> kotlin.Unit
    get() = {
        selection.clearSelection()
    }
