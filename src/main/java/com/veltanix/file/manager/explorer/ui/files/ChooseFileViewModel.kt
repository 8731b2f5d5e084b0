/*
 * Extends BaseViewModel with mutable screen state that only outside callers change.
 */
package com.veltanix.file.manager.explorer.ui.files

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel

class ChooseFileViewModel(appContext: Application, savedStateHandle: SavedStateHandle) :
    BaseViewModel(appContext, savedStateHandle) {

    val loading = MutableLiveData(true)

    /**
     * Starts with one entry, the nanoTime reading taken when the view model is built.
     */
    val timestamps = arrayListOf(System.nanoTime())

    var selectedPosition = 0

}
