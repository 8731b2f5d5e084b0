/*
 * A click handler that accepts any network type and does nothing.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import app.filetype.NetworkType

object NoOpTypeClick : (NetworkType) -> Unit {
    override fun invoke(type: NetworkType) {
    }
}
