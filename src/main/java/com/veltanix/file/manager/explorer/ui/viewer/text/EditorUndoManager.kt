package com.veltanix.file.manager.explorer.ui.viewer.text

import android.os.SystemClock
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Undo history of the editor's text field, in place of the text field's own undo manager that the
 * app exposed (compose foundation keeps it internal). Like that one, edits made within
 * [SNAPSHOTS_INTERVAL_MILLIS] of the last snapshot are undone together, and undo/redo force the
 * next edit into a new snapshot. [canUndo] and [canRedo] drive the toolbar buttons.
 */
class EditorUndoManager(private val maxStoredCharacters: Int = 100_000) {
    private val undoStack = ArrayDeque<TextFieldValue>()
    private val redoStack = ArrayDeque<TextFieldValue>()
    private var lastSnapshotTime = 0L
    private var forceNextSnapshot = true

    private val canUndoState = mutableStateOf(false)
    private val canRedoState = mutableStateOf(false)
    val canUndo: State<Boolean> get() = canUndoState
    val canRedo: State<Boolean> get() = canRedoState

    /** Records [previous] as an undo step when the text changes from it to [next]. */
    fun onValueChange(previous: TextFieldValue, next: TextFieldValue) {
        if (previous.text == next.text) return
        val now = SystemClock.uptimeMillis()
        if (forceNextSnapshot || undoStack.isEmpty() || now > lastSnapshotTime + SNAPSHOTS_INTERVAL_MILLIS) {
            undoStack.addLast(previous)
            lastSnapshotTime = now
            forceNextSnapshot = false
            // keep the stored history within the character budget, dropping the oldest steps
            while (undoStack.size > 1 && undoStack.sumOf { it.text.length } > maxStoredCharacters) {
                undoStack.removeFirst()
            }
        }
        redoStack.clear()
        update()
    }

    /** The value before the last snapshot, or null when there is nothing to undo. */
    fun undo(current: TextFieldValue): TextFieldValue? {
        val value = undoStack.removeLastOrNull() ?: return null
        redoStack.addLast(current)
        forceNextSnapshot = true
        update()
        return value
    }

    /** The value undone last, or null when there is nothing to redo. */
    fun redo(current: TextFieldValue): TextFieldValue? {
        val value = redoStack.removeLastOrNull() ?: return null
        undoStack.addLast(current)
        forceNextSnapshot = true
        update()
        return value
    }

    private fun update() {
        canUndoState.value = undoStack.isNotEmpty()
        canRedoState.value = redoStack.isNotEmpty()
    }

    companion object {
        const val SNAPSHOTS_INTERVAL_MILLIS = 5000L
    }
}
