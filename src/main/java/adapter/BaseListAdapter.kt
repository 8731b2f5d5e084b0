package adapter

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A [MultiTypeAdapter] whose items can be checked. In selection mode a click toggles the item
 * instead of opening it; the number of checked items is published in [checkedCount]. Rows redraw
 * their checkbox through the "PAYLOAD_CHECKBOX" payload.
 */
abstract class BaseListAdapter<T : CheckableItem> : MultiTypeAdapter<T>() {

    private val selectionMode = MutableStateFlow(false)
    private val mutableCheckedCount = MutableStateFlow(0)
    private val mutableSelectedCount = MutableStateFlow(-1)

    val checkedCount: StateFlow<Int> = mutableCheckedCount

    /**
     * The checked count while selection mode is on, else -1 (the list state's "selected index"):
     * screens read `>= 0` as "selecting".
     */
    val selectedCount: StateFlow<Int> = mutableSelectedCount

    /** Whether selection mode is on; leaving it unchecks every item. */
    val selectionModeFlow: StateFlow<Boolean> = selectionMode

    fun isSelectionMode(): Boolean = selectionMode.value

    val isCheckMode: Boolean get() = isSelectionMode()

    fun setSelectionMode(enabled: Boolean) {
        if (selectionMode.value == enabled) return
        selectionMode.value = enabled
        if (!enabled) differ.currentList.forEach { it.isChecked = false }
        refreshCheckedCount()
        notifyItemRangeChanged(0, itemCount, PAYLOAD_CHECKBOX)
    }

    fun checkedItems(): List<T> = differ.currentList.filter { it.isChecked }

    fun getCheckedItems(): List<T> = checkedItems()

    val selectedItems: List<T> get() = checkedItems()

    /** Checks or unchecks every item; checking enters selection mode. */
    fun setAllChecked(checked: Boolean) {
        differ.currentList.forEach { it.isChecked = checked }
        if (checked) selectionMode.value = true
        refreshCheckedCount()
        notifyItemRangeChanged(0, itemCount, PAYLOAD_CHECKBOX)
    }

    /** The bars' ALL / CANCEL button: checks every item, or unchecks them all once each one is checked. */
    fun selectAll() = setAllChecked(checkedCount.value != itemCount)

    /** Unchecks every item and leaves selection mode. */
    fun clearSelection() {
        differ.currentList.forEach { it.isChecked = false }
        setSelectionMode(false)
        refreshCheckedCount()
        notifyItemRangeChanged(0, itemCount, PAYLOAD_CHECKBOX)
    }

    /** Flips the item at [position]; the first check enters selection mode. */
    fun toggleChecked(position: Int) {
        val item = differ.currentList.getOrNull(position) ?: return
        item.isChecked = !item.isChecked
        if (item.isChecked) selectionMode.value = true
        refreshCheckedCount()
        notifyItemChanged(position, PAYLOAD_CHECKBOX)
    }

    /** In selection mode toggles the item at [position]; otherwise runs [open]. */
    fun handleItemClick(position: Int, open: () -> Unit) {
        if (isSelectionMode()) toggleChecked(position) else open()
    }

    /** Recounts the checked items, e.g. after a new list arrived with items checked. */
    fun refreshCheckedCount() {
        val count = differ.currentList.count { it.isChecked }
        // The checkedCount collectors (e.g. the Apps list's refreshList) read selectedCount.
        mutableSelectedCount.value = if (selectionMode.value) count else -1
        mutableCheckedCount.value = count
    }

    init {
        differ.listeners.add { refreshCheckedCount() }
    }

    companion object {
        const val PAYLOAD_CHECKBOX = "PAYLOAD_CHECKBOX"
    }
}
