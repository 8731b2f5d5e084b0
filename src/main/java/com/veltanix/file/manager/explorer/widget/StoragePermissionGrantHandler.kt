/*
 * When passed true, posts on the storage-permission event channel, then calls MediaRepository's
 * scheduleRefresh and syncAllVolumes in that order; false does nothing.
 */
package com.veltanix.file.manager.explorer.widget

import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.jeremyliao.liveeventbus.LiveEventBus

object StoragePermissionGrantHandler : Function1<Boolean, Unit> {
    override fun invoke(granted: Boolean) {
        if (granted) {
            LiveEventBus.get<String>("EVENT_GRANT_STORAGE_PERMISSION").post("")
            MediaRepository.scheduleRefresh()
            MediaRepository.syncAllVolumes()
        }
    }
}
