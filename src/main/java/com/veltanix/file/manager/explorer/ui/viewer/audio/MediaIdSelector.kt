/*
 * Yields each media entity's mediaId, used as its lazy list key.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

internal object MediaIdSelector2 : Function1<MediaEntity, String> {
    override fun invoke(it: MediaEntity): String = it.mediaId
}
