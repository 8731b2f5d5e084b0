/*
 * Adapts a per-type click handler into a no-argument callback by binding one network type to it.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import app.filetype.NetworkType

class TypeClickAction(private val onClick: (NetworkType) -> Unit, private val type: NetworkType) :
    Function0<Unit> {
    override fun invoke() {
        this.onClick(this.type)
    }
}
