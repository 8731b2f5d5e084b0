/*
 * Adds nothing to BaseFileBrowserViewModel; it only passes the application and saved state handle
 * through.
 */
package com.veltanix.file.manager.explorer.utils.file

import android.app.Application
import androidx.lifecycle.SavedStateHandle

class ModifierViewModel(
    appContext: Application, savedStateHandle: SavedStateHandle
) :
    BaseFileBrowserViewModel(appContext, savedStateHandle) {
}
