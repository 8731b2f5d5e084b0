/*
 * Opens a chooser straight from the item's own path, with no download step, unlike openWithItem.
 */
package com.veltanix.file.manager.explorer.utils.file

import com.veltanix.file.manager.explorer.base.utils.openWithChooser
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import common.AppUtils

suspend fun openWithItemFallback(item: BaseFileEntity) {
    AppUtils.getAppContext().openWithChooser(TrustFileProvider.getUri(item.path))
}
