package com.veltanix.file.manager.explorer.ui.home.library.category

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.renrafen.lib.filemanager.base.getParentPath
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.base.stripTrailingSlash
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryImageAudioVideoDirListViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : CategoryListViewModel(appContext, savedStateHandle) {
    override suspend fun processData(list: List<KdMediaStoreEntity>): List<CategoryItem> {
        return withContext(Dispatchers.IO) {
            // mime type prefix of the current category
            val mimePrefix = when (categoryType) {
                CategoryType.IMAGE -> {
                    "image/"
                }

                CategoryType.VIDEO -> {
                    "video/"
                }

                CategoryType.AUDIO -> {
                    "audio/"
                }

                else -> {
                    throw IllegalArgumentException("$categoryType")
                }
            }
            val mediaData = list.filter {
                val mimeType = it.mimeType ?: return@filter false
                return@filter mimeType.startsWith(mimePrefix, true)
            }
            val categoryItems = mediaData.groupBy {
                it.path.getParentPath()
            }.mapNotNull {
                val lastMedia = it.value.maxByOrNull { item ->
                    item.dateModified
                } ?: return@mapNotNull null
                CategoryItem(
                    file = it.key,
                    categoryName = it.key.stripTrailingSlash(),
                    categoryFullName = it.key.stripExtension(),
                    mimeType = "",
                    isDirectory = true,
                    dateModified = lastMedia.dateModified,
                    categorySize = it.value.sumOf { item -> item.size },
                    itemCount = it.value.size,
                    lastFile = lastMedia.path
                )
            }
            categoryItems
        }
    }

    init {
        subscribeData()
    }
}
