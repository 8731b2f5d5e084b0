/*
 * Holds the id, title, duration text and artist of one media item.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

data class MediaEntity(
    @JvmField val mediaId: String,
    @JvmField val title: String,
    @JvmField val durationStr: String,
    @JvmField val artist: String
)
