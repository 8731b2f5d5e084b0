/*
 * Creates a fresh ScrollState at offset 0, returned as Any, so callers must cast it.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.ScrollState

object VerticalScrollStateFactory : Function0<Any> {
    override fun invoke(): Any {
        return ScrollState(
            0
        )
    }
}
