/*
 * Enumerates six toolbar actions as plain constants with no behaviour.
 */
package app.filetype

enum class ToolbarAction {
   REFRESH, SEARCH, ADD, SORT, VIEW_MODE, MULTISELECT
}
