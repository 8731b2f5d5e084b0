package adapter

/**
 * A list item that can be checked in a selection. BaseListAdapter reads and sets it; the code
 * also names it checkable.CheckableItem.
 */
interface CheckableItem {
    var isChecked: Boolean
}
