/*
 * Enumerates two view modes with private integer codes: LIST 1, GRID 2.
 */
package app.filetype

enum class ViewMode(private val value: Int) {
    LIST(1),
    GRID(2),
}
