package com.veltanix.file.manager.explorer.ui.home.library.category

import android.app.Application
import androidx.lifecycle.SavedStateHandle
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
        launch(block = SubscribeDataCoroutine(this@CategoryArchiveDocumentListViewModel))
    }

    override suspend fun processData(mediaData: List<KdMediaStoreEntity>): List<CategoryItem> =
        withContext(Dispatchers.Default) {
            val result = ArrayList<CategoryItem>()

            val extensions = when (categoryType) {
                CategoryType.TEXT_DOC -> FileTypes.TEXT_AND_DOCUMENT_EXTENSIONS
                CategoryType.COMPRESSED -> FileTypes.COMPRESSED_EXTENSIONS
                else -> setOf()
            }

            mediaData.filter {
                it.f in extensions
            }.forEach { data ->
                result.add(
                    CategoryItem(
                        data.c,
                        data.d,
                        data.e,
                        data.f,
                        false,
                        data.g,
                        data.h
                    )
                )
            }
            result
        }

}
