/*
 * Returns null for every entity, so all rows share one content type.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal object NoContentType2 : Function1<MediaEntity, Nothing?> {
    override fun invoke(it: MediaEntity): Nothing? = null
}
