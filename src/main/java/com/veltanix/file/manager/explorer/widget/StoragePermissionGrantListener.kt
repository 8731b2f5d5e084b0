/*
 * Takes a permission result; only when it is granted does this post the storage-permission event,
 * then call MediaRepository's refresh scheduling and all-volume sync.
 */
package com.veltanix.file.manager.explorer.widget

import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.jeremyliao.liveeventbus.LiveEventBus

object StoragePermissionGrantListener : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            LiveEventBus.get<String>("EVENT_GRANT_STORAGE_PERMISSION").post("")
            MediaRepository.scheduleRefresh()
            MediaRepository.syncAllVolumes()
        }
    }
}
