/*
 * A stateless provider that always returns the fixed text "01:00:00".
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal object HourTimeProvider : Function0<String> {
    override fun invoke(): String {
        return "01:00:00"
    }
}
