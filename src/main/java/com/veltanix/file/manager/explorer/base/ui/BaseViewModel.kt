/*
 * Shared view-model base that exposes loading and page state as read-only SharedFlows. Loading
 * changes are emitted at once, while page-state changes are debounced: each setPageState call
 * cancels the previous pending emission, so only the last state set within the delay reaches
 * collectors.
 */
package com.veltanix.file.manager.explorer.base.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

open class BaseViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : AndroidViewModel(appContext) {

    private var pendingJob: Job? = null
    internal val application: Application = appContext
    /**
     * Debounce window of 250 ms for page-state emissions.
     */
    private val delayMillis = 50L * 5

    /**
     * replay = 1 with DROP_OLDEST keeps only the latest value, so tryEmit cannot fail and a new
     * collector gets the current state at once.
     */
    private val _pageStateFlow = MutableSharedFlow<PageState>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    private val _loadingFlow = MutableSharedFlow<Boolean>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val loadingFlow: SharedFlow<Boolean> = _loadingFlow.asSharedFlow()
    val pageStateFlow: SharedFlow<PageState> = _pageStateFlow.asSharedFlow()

    fun setLoading(isOn: Boolean) {
        _loadingFlow.tryEmit(isOn)
    }

    /**
     * Example: COVER_LOADING followed 100 ms later by COMPLETE emits only COMPLETE, 250 ms after
     * the second call.
     */
    fun setPageState(pageState: PageState) {
        val localMills = delayMillis
        pendingJob?.cancel()
        pendingJob = null
        pendingJob = viewModelScope.launch {
            delay(localMills)
            _pageStateFlow.tryEmit(pageState)
        }
    }
}
