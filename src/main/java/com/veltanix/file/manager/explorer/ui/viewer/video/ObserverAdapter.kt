/*
 * Wraps a plain Kotlin function as a lifecycle Observer and forwards each changed value to it.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import androidx.lifecycle.Observer

internal class ObserverAdapter<T>(private val function: (T) -> Unit): Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
