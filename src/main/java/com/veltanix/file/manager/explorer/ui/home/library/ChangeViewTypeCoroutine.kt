/*
 * Persists the chosen category view mode by storing the enum constant's name under a fixed key in
 * the data store.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import app.filetype.ViewMode
import com.veltanix.file.manager.explorer.base.utils.getDataStore2
import com.veltanix.file.manager.explorer.base.utils.setData

suspend fun LibraryViewModel.ChangeViewTypeCoroutine(
    destListViewType: ViewMode
) {
    getDataStore2().setData("SP_KEY_CATEGORY_VIEW_MODE", destListViewType.name)
}
