/*
 * Waits 1000 ms, then sets the category view model's page state to COMPLETE.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.veltanix.file.manager.explorer.base.ui.PageState
import kotlinx.coroutines.delay

suspend fun CategoryViewModel.refreshStateCoroutine() {
    delay(1000)
    setPageState(PageState.COMPLETE)
}
