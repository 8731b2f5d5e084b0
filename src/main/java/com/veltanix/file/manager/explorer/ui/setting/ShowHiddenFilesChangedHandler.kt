/*
 * Applies a new show-hidden-files choice to both the screen's Compose state, which triggers
 * recomposition, and the shared GlobalVar setting.
 */
package com.veltanix.file.manager.explorer.ui.setting

import androidx.compose.runtime.MutableState
import com.veltanix.file.manager.explorer.data.source.local.GlobalVar

class ShowHiddenFilesChangedHandler(
    private val showHiddenFiles: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(booleanValue: Boolean) {
        showHiddenFiles.value = booleanValue
        GlobalVar.showHiddenFiles = booleanValue
    }
}
