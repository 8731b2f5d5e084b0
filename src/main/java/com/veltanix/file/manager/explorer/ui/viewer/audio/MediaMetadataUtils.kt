package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.core.os.bundleOf
import androidx.media3.common.l_2

internal object MediaMetadataUtils {
    /**
     * Replaces builder.G outright, so anything set there earlier is lost.
     */
    fun setDuration(builder: l_2.a_2, durationString: String) {
        builder.G = bundleOf(Pair("duration", durationString))
    }
}
