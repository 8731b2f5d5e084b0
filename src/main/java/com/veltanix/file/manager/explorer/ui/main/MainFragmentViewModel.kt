package com.veltanix.file.manager.explorer.ui.main

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

class MainFragmentViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle,
) : BaseViewModel(appContext, savedStateHandle) {
    val count = MutableStateFlow(0)

    /**
     * Waits 1000 ms after creation, then calls NetClientManager.readList() once per ViewModel
     * instance.
     */
    init {
        launch() {
            delay(1000)

            NetClientManager.readList()
        }
    }
}
