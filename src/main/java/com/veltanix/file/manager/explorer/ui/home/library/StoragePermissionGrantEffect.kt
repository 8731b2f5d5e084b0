/*
 * Handles the result of a storage permission request. On a grant it posts a grant event on
 * LiveEventBus, schedules a media refresh and syncs all volumes. In either case it reports the
 * outcome as a statistic and stores false under the need-request key, so a denial clears that key
 * too.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData
import com.veltanix.file.manager.explorer.utils.sendStatistics

suspend fun storagePermissionGrantEffect(result:Boolean){
    if (result) {
        LiveEventBus.get<Any>("EVENT_GRANT_STORAGE_PERMISSION").post("")
        MediaRepository.scheduleRefresh()
        MediaRepository.syncAllVolumes()
    }
    sendStatistics(
        "file_access_grant",
        "access" to result
    )
    getDataStore2().setData("SP_KEY_NEED_REQUEST_STORAGE_PERMISSION", false)
}
