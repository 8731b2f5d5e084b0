package com.veltanix.file.manager.explorer.ui.viewer.image

/**
 * Swallows taps, leaving controls visibility unchanged.
 */
internal object IgnoreTap : (t.c_2) -> kotlin.Unit {
    override fun invoke(p1: t.c_2) {}
}
