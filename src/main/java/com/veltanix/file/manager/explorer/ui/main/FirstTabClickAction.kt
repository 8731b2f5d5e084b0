/*
 * A click action that selects the default tab when invoked.
 */
package com.veltanix.file.manager.explorer.ui.main

private class FirstTabClickAction(private val onSelected: (Int) -> Unit) : () -> Unit {
    override fun invoke() {
        onSelected(MainFragment.Companion.DEFAULT_TAB)
    }
}
