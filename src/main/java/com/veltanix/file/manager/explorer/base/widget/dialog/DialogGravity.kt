/*
 * Five placements for a dialog, as plain constants with no values or behaviour.
 */
package com.veltanix.file.manager.explorer.base.widget.dialog

enum class DialogGravity {
    Center,
    Start,
    Top,
    End,
    Bottom
}
