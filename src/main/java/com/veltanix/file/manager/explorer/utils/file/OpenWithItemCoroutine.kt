/*
 * Downloads a network file into the cache and offers the local copy to other apps through a system
 * chooser.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.net.NetFileManager
import com.veltanix.file.manager.explorer.base.utils.openWithChooser
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.utils.file.net.NetManagerDownloader
import common.AppUtils

suspend fun openWithItem(item: BaseFileEntity, fm: FileManager) {
    // fm is cast to NetFileManager, so any other manager throws. A null download result ends the
    // call without showing a chooser.
    val path = NetManagerDownloader.downloadToCache(
        item.path,
        fm as NetFileManager
    ) ?: return

    // The chooser gets a URI for the cached copy, not the remote path.
    val uri = TrustFileProvider.getUri(path)
    AppUtils.getAppContext().openWithChooser(uri)
}
