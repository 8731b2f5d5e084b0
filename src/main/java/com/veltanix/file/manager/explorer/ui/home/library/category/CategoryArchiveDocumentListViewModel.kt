/*
 * Turns media store entities into list items for the Document or Archive category, keeping only
 * entities whose extension belongs to that category's set. On creation it switches to list mode
 * and starts SubscribeDataCoroutine in viewModelScope. Through the base class, that subscription
 * presumably feeds data into toCategoryItems.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.filetype.FileCategory
import app.filetype.FileTypes
import app.filetype.ViewMode
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel
import com.veltanix.file.manager.explorer.ui.home.library.category.base.SubscribeDataCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CategoryArchiveDocumentListViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) :
    CategoryListViewModel(appContext, savedStateHandle) {

    init {
        setViewType(
            ViewMode.LIST)
        // Launched in viewModelScope, so the subscription is cancelled when the view model is
        // cleared.
        viewModelScope.launch { SubscribeDataCoroutine(this@CategoryArchiveDocumentListViewModel).run() }
    }

    override suspend fun toCategoryItems(mediaData: List<KdMediaStoreEntity>): List<CategoryItem> =
        withContext(Dispatchers.Default) {
            val result = ArrayList<CategoryItem>()

            // Any other category gets an empty set, so every entity is filtered out and the result
            // is an empty list.
            val extensions = when (categoryType) {
                FileCategory.Document -> FileTypes.TEXT_AND_DOCUMENT_EXTENSIONS
                FileCategory.Archive -> FileTypes.COMPRESSED_EXTENSIONS
                else -> setOf()
            }

            mediaData.filter {
                // Set membership uses exact string equality, so an extension is kept only if its
                // stored form, including letter case, matches an entry in the set.
                it.ext in extensions
            }.forEach { data ->
                result.add(
                    CategoryItem(
                        data.path,
                        data.displayName,
                        data.nameWithoutExt,
                        data.ext,
                        false,
                        data.dateModified,
                        data.size
                    )
                )
            }
            result
        }

}
