/*
 * When called with true, this posts an empty payload on the EVENT_GRANT_STORAGE_PERMISSION bus
 * channel, then asks MediaRepository to schedule a refresh and sync all volumes. When called with
 * false, it does nothing.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.jeremyliao.liveeventbus.LiveEventBus

class StoragePermissionGranted() : Function1<Boolean, Unit> {
    companion object {
        val instance = StoragePermissionGranted()
    }

    override fun invoke(granted: Boolean) {
        if (granted) {
            LiveEventBus.get<Any>("EVENT_GRANT_STORAGE_PERMISSION")
                .post("")

            MediaRepository.scheduleRefresh()
            MediaRepository.syncAllVolumes()
        }
    }
}
