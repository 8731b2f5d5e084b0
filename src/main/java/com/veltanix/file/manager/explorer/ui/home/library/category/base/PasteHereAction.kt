/*
 * Callback that asks the file view model to paste here.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

val CategoryListFragment<*>.PasteHereAction: () -> Unit
    get() = { fileViewModel.pasteHere() }
