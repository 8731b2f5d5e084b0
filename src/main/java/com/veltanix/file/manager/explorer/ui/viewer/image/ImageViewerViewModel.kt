package com.veltanix.file.manager.explorer.ui.viewer.image

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import kotlinx.coroutines.flow.MutableStateFlow

class ImageViewerViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {

    /**
     * Plain vars, not Compose state: changing imageList or selectedIndex triggers no
     * recomposition.
     */
    var imageList: MutableList<BaseFileEntity> = mutableListOf()

    /**
     * Never checked against imageList bounds here; it stays 0 while the list is empty.
     */
    var selectedIndex = 0

    /**
     * False shows the controls and true hides them (collectViewerFlow); TapToggle flips it.
     */
    val controlsVisibleFlow = MutableStateFlow(false)

    /**
     * Whether the shown image may be deleted (PageChangeCallback sets it); the delete button shows
     * only then.
     */
    val isLoading = mutableStateOf(true)

    var showPlaceholder by mutableStateOf(true)

    val title = mutableStateOf("")

    /**
     * Zoom and flips of the page on show (ImageViewerActivity.applyTransform); a newly selected page
     * starts without them.
     */
    val large = MutableStateFlow(false)
    val flipH = MutableStateFlow(false)
    val flipV = MutableStateFlow(false)

    val onToggleLarge: () -> Unit = { large.value = !large.value }
    val onToggleFlipH: () -> Unit = { flipH.value = !flipH.value }
    val onToggleFlipV: () -> Unit = { flipV.value = !flipV.value }

    fun resetTransform() {
        large.value = false
        flipH.value = false
        flipV.value = false
    }

}
