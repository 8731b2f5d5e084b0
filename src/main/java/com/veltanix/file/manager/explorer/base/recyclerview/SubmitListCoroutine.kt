package com.veltanix.file.manager.explorer.base.recyclerview

import androidx.recyclerview.widget.DiffUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

/**
 * Diffs [oldList] against [newList] with the differ's item callback where it runs (off the main
 * thread), then on the main thread applies the new list and dispatches the changes, unless a later
 * submission ([ListDiffer.generation] moved past [generation]) has replaced it meanwhile.
 */
class SubmitListCoroutine<T : Any>(
    private val differ: ListDiffer<T>,
    private val generation: Int,
    private val newList: List<T>,
    private val commitCallback: Runnable?,
    private val oldList: List<T>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val callback = differ.itemCallback
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldList.size

            override fun getNewListSize() = newList.size

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                callback.areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                callback.areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int) =
                callback.getChangePayload(oldList[oldItemPosition], newList[newItemPosition])
        })
        withContext(Dispatchers.Main) {
            if (differ.generation != generation) return@withContext
            val previousList = differ.readOnlyList
            differ.list = newList
            differ.readOnlyList = Collections.unmodifiableList(newList)
            result.dispatchUpdatesTo(differ.updateCallback)
            differ.notifyListeners(previousList, commitCallback)
        }
    }
}
