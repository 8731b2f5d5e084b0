package com.veltanix.file.manager.explorer.ui.viewer.image

/**
 * Flips controlsVisibleFlow on every call; the tap argument is ignored.
 */
internal class TapToggle(private val fragment: ImageFragment) : (t.c_2) -> kotlin.Unit {
    override fun invoke(p1: t.c_2) {
        fragment.viewModel.value.controlsVisibleFlow.value = !fragment.viewModel.value.controlsVisibleFlow.value
    }
}
