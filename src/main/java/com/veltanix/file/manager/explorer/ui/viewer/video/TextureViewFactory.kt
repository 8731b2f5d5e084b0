/*
 * Creates a TextureView for a Context and attaches it as the ExoPlayer's video output. The player
 * is fetched from the provider every time a view is made.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.content.Context
import android.view.TextureView
import androidx.media3.exoplayer.ExoPlayer

internal class TextureViewFactory(private val exoPlayerProvider: () -> ExoPlayer): (Context) -> TextureView {
    override fun invoke(it: Context): TextureView {
        return TextureView(it).also { view ->
            this.exoPlayerProvider.invoke().setVideoTextureView(view)
        }
    }
}
