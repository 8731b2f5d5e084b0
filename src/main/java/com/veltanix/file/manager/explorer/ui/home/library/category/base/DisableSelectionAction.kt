/*
 * Callback that turns off selection mode on the fragment's selection.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

val CategoryListFragment<*>.DisableSelectionAction: () -> Unit
    get() = {
        selection.setSelectionMode(false)
    }
