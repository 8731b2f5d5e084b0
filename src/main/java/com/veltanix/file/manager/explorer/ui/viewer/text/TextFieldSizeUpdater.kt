package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.j1_2
import k0.i_2

class TextFieldSizeUpdater(private val textFieldSize: j1_2<i_2>) :
    Function1<i_2, Unit> {
    override fun invoke(size: i_2) {
        // Stores a new i_2 made from size.a, not the incoming instance.
        val updated = i_2(size.a)
        textFieldSize.value = updated
    }
}
