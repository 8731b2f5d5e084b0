/*
 * A function object that stores each ImageState it receives into the given mutable state.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.runtime.MutableState
import github.xuqk.kdimageviewer.ImageState

internal class SetImageState(private val state: MutableState<ImageState>) : (ImageState) -> kotlin.Unit {
    override fun invoke(p1: ImageState) { state.value = p1 }
}
