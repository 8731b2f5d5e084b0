/*
 * Stores one network button's arguments so that content() can compose ViewOnPcButton with the
 * stored modifier, type, icon, name and click handler.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.filetype.NetworkType

class NetworkItemContent(private val modifier: Modifier, private val type: NetworkType, private val iconRes: Int, private val name: String, private val onClick: (NetworkType) -> Unit, private val changed: Int, private val defaultFlags: Int) {
    @Composable
    fun content() {
        ViewOnPcButton(this.modifier, this.type, this.iconRes, this.name, this.onClick)
    }
}
