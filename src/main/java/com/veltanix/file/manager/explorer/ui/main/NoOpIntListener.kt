/*
 * A listener that ignores the index it is given and does nothing.
 */
package com.veltanix.file.manager.explorer.ui.main

internal object NoOpIntListener : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
