/*
 * A do-nothing Boolean callback that discards its argument.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

internal object IgnoreBooleanLambda : Function1<Boolean, Unit> {
    override fun invoke(p1: Boolean) = Unit
}
