package com.veltanix.file.manager.explorer.ui.home.library

import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.base.ui.setPageState
import kotlinx.coroutines.delay

/**
 * Waits one second, then marks the page complete.
 */
private suspend fun CategoryViewModel.refreshStateCoroutine() {
    delay(1000)
    setPageState(PageState.COMPLETE)
}
