/*
 * Draws the body of a progress dialog from a ProgressDialogModel.State. It shows a title, a linear
 * progress bar, a row with a left message and an optional right message, and a cancel label at the
 * bottom right. Everything shown is read from the state passed in, so a caller changes the display
 * by passing a new state. The right message may carry a leading sign, which is drawn as an arrow
 * icon instead of text.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R

@Composable
fun ProgressDialogContent(state: ProgressDialogModel.State) {
    Column(
        modifier = Modifier.background(LocalColors.current.background, RoundedCornerShape(20.dp)),
    ) {
        Text(
            modifier = Modifier.padding(top = 24.dp, start = 24.dp, end = 24.dp),
            text = state.title, style = LocalTypography.current.textStyleHeadDisplay1, color = LocalColors.current.font1
        )
        // A NaN progress is drawn as an empty bar. Any other value is passed to the indicator
        // unchanged. The track uses a fixed colour, not one from the theme.
        LinearProgressIndicator(
            progress = if (state.progress.isNaN()) 0f else state.progress,
            modifier = Modifier
                .padding(top = 15.dp, start = 24.dp, end = 24.dp)
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(4.dp)),
            color = LocalColors.current.primary600,
            backgroundColor = Color(0xFFDBDDDF),
        )
        Row(
            modifier = Modifier
                .padding(top = 10.dp, start = 24.dp, end = 24.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = state.leftMsg, style = LocalTypography.current.textStyleContent2, color = LocalColors.current.font2
            )
            val rightMsg = state.rightMsg
            // An empty right message skips the spacer, the icon and the text, leaving the left
            // message alone in the row.
            if (rightMsg.isNotEmpty()) {
                // Takes all leftover width, pushing the icon and right message to the row's end.
                Spacer(modifier = Modifier.weight(1f))
                // A leading "+" or "-" is shown as an arrow icon instead of text.
                if (rightMsg.startsWith("+") || rightMsg.startsWith("-")) {
                    Image(
                        painter = painterResource(R.drawable.app_svg_download),
                        contentDescription = null,
                        modifier = Modifier.padding(end = 4.dp).size(16.dp)
                            .rotate(
                                when {
                                    // The same icon is drawn upright for "+" and turned upside
                                    // down for "-". For example, "-2 MB/s" shows the flipped icon
                                    // followed by "2 MB/s".
                                    rightMsg.startsWith("-") -> 180f
                                    else -> 0f
                                }
                            ),
                    )
                }
                Text(
                    text = rightMsg.removePrefix("-").removePrefix("+"),
                    style = LocalTypography.current.textStyleContent2, color = LocalColors.current.font2
                )
            }
        }
        // The inner padding comes after clickable, so the touch area extends 8dp around the text.
        // The outer padding stays outside that area.
        Text(
            text = stringResource(R.string.app_Cancel),
            modifier = Modifier
                .padding(top = 14.dp, end = 16.dp, bottom = 16.dp)
                .align(Alignment.End)
                .clickable(onClick = {})
                .padding(8.dp),
            style = LocalTypography.current.textStyleHeadDisplay1, color = LocalColors.current.primary600
        )
    }
}
