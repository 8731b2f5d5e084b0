package com.veltanix.file.manager.explorer.ui.viewer.image

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import kotlinx.coroutines.flow.MutableStateFlow

internal class ImageViewerViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {

    /**
     * Plain vars, not Compose state: changing imageList or selectedIndex triggers no
     * recomposition.
     */
    var imageList: List<BaseFileEntity> = mutableListOf()

    /**
     * Never checked against imageList bounds here; it stays 0 while the list is empty.
     */
    var selectedIndex = 0

    /**
     * Controls start hidden; TapToggle flips this.
     */
    val controlsVisibleFlow = MutableStateFlow(false)

    var isLoading by mutableStateOf(true)

    var showPlaceholder by mutableStateOf(true)

    var title by mutableStateOf("")

}
