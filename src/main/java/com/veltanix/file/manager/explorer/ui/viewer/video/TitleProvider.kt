/*
 * Returns the view model's current subtitle value as the title.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

internal class TitleProvider(private val vm: VideoPlayerViewModel): () -> String {
    override fun invoke(): String = vm.subtitle.value
}
