/*
 * Supplies a no-argument function that always returns null.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

internal object NullProvider: () -> Nothing? {
    override fun invoke(): Nothing? = null
}
