/*
 * Holds process-wide mutable state. Its fields are plain vars with no synchronization, except
 * busyState, an observable StateFlow that starts as false.
 */
package com.veltanix.file.manager.explorer.base.utils

import android.database.ContentObserver
import kotlinx.coroutines.flow.MutableStateFlow

object SharedState {

    var analyticsEnabled: Boolean = false
    var analytics: ContentObserver? = null

    val busyState = MutableStateFlow(false)

    var counter: Int = 1

}
