/*
 * A tap handler that accepts an offset and does nothing with it.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.ui.geometry.Offset

internal object IgnoreTap : (Offset) -> kotlin.Unit {
    override fun invoke(p1: Offset) {}
}
