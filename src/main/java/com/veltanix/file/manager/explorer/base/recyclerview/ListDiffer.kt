package com.veltanix.file.manager.explorer.base.recyclerview

import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.CopyOnWriteArrayList

class ListDiffer<T : Any>(adapter: RecyclerView.Adapter<*>, val itemCallback: DiffUtil.ItemCallback<T>) {

    val updateCallback = AdapterListUpdateCallback(adapter)

    /**
     * Copy-on-write lets a listener add or remove listeners during notifyListeners.
     */
    val listeners = CopyOnWriteArrayList<ListChangeListener<T>>()

    /** The list last submitted; null until the first submission. */
    var list: List<T>? = null

    /** Read-only view of the list the adapter shows; empty until the first submission. */
    var readOnlyList: List<T> = emptyList()

    val currentList: List<T>
        get() = readOnlyList

    var generation = 0

    fun notifyListeners(previousList: List<T>, commitCallback: Runnable?) {
        for (listener in listeners) listener.onCurrentListChanged()
        // The commit callback runs only after every listener has been notified.
        commitCallback?.run()
    }

    fun interface ListChangeListener<T> {
        fun onCurrentListChanged()
    }

}
