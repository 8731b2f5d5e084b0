/*
 * Holds one nullable selection of any type in a state flow, starting at null, for observers to
 * read and set.
 */
package com.veltanix.file.manager.explorer.ui.main

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class FileSelectionViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(appContext, savedStateHandle) {
    val selection = MutableStateFlow<Any?>(null)
}
