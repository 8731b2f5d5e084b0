/*
 * Callback that reloads the view model's media with loading enabled.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

val CategoryListFragment<*>.ResetFilterAction: () -> Unit
    get() = {
        val value = viewModel.searchKeyword.value
        viewModel.reloadMedia(loading = true)
    }
