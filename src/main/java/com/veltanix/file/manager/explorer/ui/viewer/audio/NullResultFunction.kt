/*
 * Provider that returns null on every call.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

object NullResultFunction : Function0<Any?> {
    override fun invoke(): Any? = null
}
