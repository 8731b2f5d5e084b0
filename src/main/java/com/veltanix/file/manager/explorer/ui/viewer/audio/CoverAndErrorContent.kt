/*
 * Renders a square cover with rounded corners, which Coil loads asynchronously from coverPath. The
 * same default audio drawable is shown while loading, on failure and when the model is null. A
 * non-empty errorText covers the image with an opaque grey panel, which shows an
 * unsupported-format icon above the centred message.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

internal class CoverAndErrorContent(
    private val coverPath: String,
    private val errorText: String
) {
    @Composable
    operator fun invoke(boxScope: BoxWithConstraintsScope) {
        with(boxScope) {
            // The size modifier is computed but never applied
            if (maxHeight > maxWidth) Modifier.fillMaxWidth() else Modifier.fillMaxHeight()

            // aspectRatio(1f) makes the box square from whichever size the parent constrains; the
            // clip uses the same 6 dp radius as the image border, so the two sets of corners
            // match.
            Box(modifier = Modifier.aspectRatio(1f).clip(RoundedCornerShape(6.dp))) {
                // Crop scales the cover until it fills both sides of the square and trims the
                // overflow. Because one drawable serves as placeholder, error and fallback, a
                // missing or unreadable cover looks the same as one that is still loading.
                AsyncImage(
                    model = coverPath,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .border(1.dp, Color(0x330285FE), RoundedCornerShape(6.dp)),
                    placeholder = painterResource(R.drawable.app_svg_audio_cover_default),
                    error = painterResource(R.drawable.app_svg_audio_cover_default),
                    fallback = painterResource(R.drawable.app_svg_audio_cover_default),
                    contentScale = ContentScale.Crop
                )
                // Overlay shown when the audio cannot be played
                if (errorText.isNotEmpty()) {
                    // The panel colour has full alpha, so it hides the cover completely instead of
                    // tinting it.
                    Box(modifier = Modifier.fillMaxSize().background(Color(0xFFDFE0E0))) {
                        Column(modifier = Modifier.align(Alignment.Center).fillMaxWidth()) {
                            // The icon takes 16.25% of the column width and keeps a fixed
                            // width-to-height ratio; in a 320 dp column it is 52 dp wide and about
                            // 63 dp tall, with 26 dp of space before the text.
                            Image(
                                painter = painterResource(R.drawable.app_svg_format_nonsupport_2),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(bottom = 26.dp)
                                    .align(Alignment.CenterHorizontally)
                                    .fillMaxWidth(0.1625f)
                                    .aspectRatio(0.82539684f)
                            )
                            // The colour and style come from the LocalColors and LocalTypography
                            // composition locals, so the message follows whatever theme values are
                            // provided above it.
                            Text(
                                text = errorText,
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                color = LocalColors.current.font2,
                                textAlign = TextAlign.Center,
                                style = LocalTypography.current.textStyleContent2
                            )
                        }
                    }
                }
            }
        }
    }

}
