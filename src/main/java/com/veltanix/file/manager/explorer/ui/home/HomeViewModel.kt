/*
 * Keeps the home screen's selected tab index in a MutableStateFlow, starting at 0; the header both
 * reads and updates it.
 */
package com.veltanix.file.manager.explorer.ui.home

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class HomeViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {
    val selectedTab = MutableStateFlow(0)
}
