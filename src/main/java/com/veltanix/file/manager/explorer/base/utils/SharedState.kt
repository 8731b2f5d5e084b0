package com.veltanix.file.manager.explorer.base.utils

import kotlinx.coroutines.flow.MutableStateFlow

object SharedState {

    var analyticsEnabled: Boolean = false
    var analytics: Boolean = false

    /**
     * Starts false. Collectors always get the current value first.
     */
    val busyState = MutableStateFlow(false)

    var counter: Int = 1

}
