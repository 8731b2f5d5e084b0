/*
 * Stops the wrapped RecyclerView's fling or smooth scroll whenever the lifecycle it is registered
 * with reaches onPause.
 */
package com.veltanix.file.manager.explorer.base.recyclerview

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

class StopScrollWhenPauseObserver(val recyclerView: RecyclerView) : DefaultLifecycleObserver{
    override fun onPause(owner: LifecycleOwner) {
        recyclerView.stopScroll()
    }
}
