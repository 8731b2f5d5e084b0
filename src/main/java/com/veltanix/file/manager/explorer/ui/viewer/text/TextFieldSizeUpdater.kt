package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

class TextFieldSizeUpdater(private val textFieldSize: MutableState<IntSize>) :
    Function1<IntSize, Unit> {
    override fun invoke(size: IntSize) {
        // Stores a new IntSize made from the incoming width and height, not the incoming instance.
        val updated = IntSize(size.width, size.height)
        textFieldSize.value = updated
    }
}
