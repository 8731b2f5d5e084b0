package com.veltanix.file.manager.explorer.ui.home.library.category.base

/**
 * The count bar's "All"; DisableSelectionAction is the separate action that leaves selection
 * mode.
 */
val CategoryListFragment<*>.ClearActionLambda: () -> kotlin.Unit
    get() = {
        // "All" in the count bar: checks every row, or unchecks them all once all are checked.
        selection.setAllChecked(selection.checkedCount.value != selection.itemCount)
    }
