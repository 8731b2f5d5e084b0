/*
 * Callback that ignores the given mode and toggles the view model's view type.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import app.filetype.ViewMode

val CategoryListFragment<*>.CategoryChangedAction: (mode: ViewMode) -> Unit
    get() = { viewModel.toggleViewType() }
