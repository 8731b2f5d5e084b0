/*
 * A stateless provider that always returns "00:00", the text the model's time fields start with.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal object ZeroTimeProvider : Function0<String> {
    override fun invoke(): String {
        return "00:00"
    }
}
