/*
 * Turns media-store entries into category list items for the image, video or audio category,
 * running the work on the Default dispatcher. It keeps only entries that sit directly inside
 * currentPath and whose MIME type starts with the category's prefix. It maps each of those entries
 * into a CategoryItem, and the entry's path fills both the first and the second-to-last field.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import app.filetype.FileCategory
import com.renrafen.lib.filemanager.base.getParentPath
import com.renrafen.lib.filemanager.local.media.KdMediaStoreEntity
import com.veltanix.file.manager.explorer.ui.home.library.category.base.CategoryListViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CategoryImageAudioVideoFileListViewModel(
    appContext: Application, savedStateHandle: SavedStateHandle
) :
    CategoryListViewModel(appContext, savedStateHandle) {
    override suspend fun toCategoryItems(list: List<KdMediaStoreEntity>) =
        withContext(Dispatchers.Default) {
            // Any category other than these three throws IllegalArgumentException, so this view
            // model only works for image, video or audio lists.
            val type = when (categoryType) {
                FileCategory.Image -> "image/"
                FileCategory.Video -> "video/"
                FileCategory.Audio -> "audio/"
                else -> throw IllegalArgumentException("非法类型：${categoryType}")
            }

            val result = mutableListOf<CategoryListViewModel.CategoryItem>()
            list
                .filter {
                    // The prefix test ignores case, so "image/" matches "IMAGE/PNG", and a null
                    // MIME type counts as no match. Files in subfolders are left out because only
                    // the immediate parent path is compared with currentPath.
                    it.path.getParentPath() == currentPath && (it.mimeType?.startsWith(
                        type,
                        true
                    )
                        ?: false)
                }
                .onEach {
                    result.add(
                        CategoryListViewModel.CategoryItem(
                            it.path,
                            it.displayName,
                            it.nameWithoutExt,
                            it.ext,
                            false,
                            it.dateModified,
                            it.size,
                            0,
                            it.path,
                            it.duration,
                        )
                    )
                }
            result
        }
}
