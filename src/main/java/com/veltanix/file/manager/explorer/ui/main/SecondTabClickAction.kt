/*
 * A click action that always selects the tab at index 1.
 */
package com.veltanix.file.manager.explorer.ui.main

private class SecondTabClickAction(private val onSelected: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        onSelected(1)
    }
}
