package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.filetype.NetworkType

class NetworkItemContent(private val modifier: Modifier, private val type: NetworkType, private val iconRes: Int, private val name: String, private val onClick: (NetworkType) -> Unit, private val changed: Int, private val defaultFlags: Int) : Function2<Composer, Int, Unit> {
    /**
     * Sets the low bit of the stored flags before delegating and ignores the changed value the
     * composer passes in.
     */
    override fun invoke(composer: Composer, changed: Int) {
        ViewOnPcButton(this.modifier, this.type, this.iconRes, this.name, this.onClick, composer, this.changed or 1, this.defaultFlags)
    }
}
