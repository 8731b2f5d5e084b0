package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.core.os.bundleOf
import androidx.media3.common.MediaMetadata

internal object MediaMetadataUtils {
    /**
     * Replaces the builder's extras outright, so anything set there earlier is lost.
     */
    fun setDuration(builder: MediaMetadata.Builder, durationString: String) {
        builder.setExtras(bundleOf(Pair("duration", durationString)))
    }
}
