/*
 * Turns media store entries for the current image, video or audio category into one folder item
 * per parent directory. The base view model's categoryType picks the MIME prefix. toCategoryItems
 * filters entries by that prefix, groups them by parent path and sums up each group. subscribeData
 * is called from init, so data starts flowing as soon as the view model is built.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.filetype.FileCategory
import com.renrafen.lib.filemanager.base.getParentPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryImageAudioVideoDirListViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : CategoryListViewModel(appContext, savedStateHandle) {
    override suspend fun toCategoryItems(list: List<KdMediaStoreEntity>): List<CategoryItem> {
        // Filtering and grouping run on the IO dispatcher, and the caller suspends until the list
        // is ready.
        return withContext(Dispatchers.IO) {
            // mime type prefix of the current category
            val mimePrefix = when (categoryType) {
                FileCategory.Image -> {
                    "image/"
                }

                FileCategory.Video -> {
                    "video/"
                }

                FileCategory.Audio -> {
                    "audio/"
                }

                else -> {
                    // Any other category throws IllegalArgumentException with the category as its
                    // message.
                    throw IllegalArgumentException("$categoryType")
                }
            }
            val mediaData = list.filter {
                // Entries without a MIME type are dropped. The prefix match ignores case, so
                // "IMAGE/PNG" still counts as an image.
                val mimeType = it.mimeType ?: return@filter false
                return@filter mimeType.startsWith(mimePrefix, true)
            }
            val categoryItems = mediaData.groupBy {
                it.path.getParentPath()
            }.mapNotNull {
                // The newest entry by dateModified supplies the folder's date and cover. groupBy
                // never yields an empty group, so the null branch does not occur.
                val lastMedia = it.value.maxByOrNull { item ->
                    item.dateModified
                } ?: return@mapNotNull null
                // Example: images of 1, 2 and 3 bytes in /a/b give path /a/b, size 6 and
                // childCount 3.
                CategoryItem(
                    path = it.key,
                    displayName = it.key.getFileName(),
                    nameWithoutExt = it.key.stripExtension(),
                    ext = "",
                    isDir = true,
                    dateModified = lastMedia.dateModified,
                    size = it.value.sumOf { item -> item.size },
                    childCount = it.value.size,
                    cover = lastMedia.path
                )
            }
            categoryItems
        }
    }

    init {
        subscribeData()
    }
}
