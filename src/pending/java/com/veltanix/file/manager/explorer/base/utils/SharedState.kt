package com.veltanix.file.manager.explorer.base.utils

import com.google.android.gms.internal.measurement.k4_2
import kotlinx.coroutines.flow.MutableStateFlow

object SharedState {

    var analyticsEnabled: Boolean = false
    var analytics: k4_2? = null

    /**
     * Starts false. Collectors always get the current value first.
     */
    val busyState = MutableStateFlow(false)

    var counter: Int = 1

}
