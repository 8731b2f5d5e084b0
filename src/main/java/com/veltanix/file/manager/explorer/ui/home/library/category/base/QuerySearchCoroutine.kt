/*
 * Suspend callback that passes its string to createNewFile on the file view model.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import com.veltanix.file.manager.explorer.utils.file.createNewFile

val CategoryListFragment<*>.QuerySearchCoroutine: suspend (String) -> Unit
    get() = {
        fileViewModel.createNewFile(it)
    }
