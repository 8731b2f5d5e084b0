/*
 * Waits 600 ms, then rechecks storage permission and recounts the Download directory.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import kotlinx.coroutines.delay

suspend fun CategoryViewModel.refreshDownloadForAMoment() {
    delay(600)
    checkPermissionAndLoad()
}
