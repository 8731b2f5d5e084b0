/*
 * Holds the header's five inputs and, when called as a composable, passes them unchanged to
 * AudioInfoHeader, so the header can be stored as a value and drawn later.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class AudioInfoContentLambda(
    private val modifier: Modifier,
    private val coverPath: String,
    private val title: String,
    private val artist: String,
    private val errorText: String
) {
    @Composable
    operator fun invoke() {
        AudioInfoHeader(
            modifier,
            coverPath,
            title,
            artist,
            errorText
        )
    }

}
