/*
 * String callback that ignores its argument and does nothing, for slots requiring an action.
 */
package com.veltanix.file.manager.explorer.widget

internal object NoOpStringAction2 : (String) -> Unit {
    override fun invoke(p1: String) = Unit
}
