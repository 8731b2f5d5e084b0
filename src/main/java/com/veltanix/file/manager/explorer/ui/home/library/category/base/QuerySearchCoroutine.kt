package com.veltanix.file.manager.explorer.ui.home.library.category.base

/**
 * Suspending lambda, so it can only be invoked from a coroutine.
 */
val CategoryListFragment<*>.QuerySearchCoroutine: suspend (String) -> Unit
    get() = {
        fileViewModel.createNewFile(it)
    }
