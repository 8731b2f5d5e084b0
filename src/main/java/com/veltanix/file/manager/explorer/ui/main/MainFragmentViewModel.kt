/*
 * Exposes a count flow starting at zero and, once created, runs ReadListCoroutine.readList one
 * second later in a coroutine tied to the view model.
 */
package com.veltanix.file.manager.explorer.ui.main

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.utils.file.net.ReadListCoroutine
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class MainFragmentViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(appContext, savedStateHandle) {
    val count = MutableStateFlow(0)

    init {
        viewModelScope.launch() {
            // Clearing the view model before this delay ends cancels the call.
            delay(1000)

            ReadListCoroutine.readList()
        }
    }
}
