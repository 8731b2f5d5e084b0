/*
 * Renders a ProgressState as a padded, centred column: the title, a determinate progress bar, and
 * a row with the progress text on the left and the speed text on the right.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs.ProgressState

@Composable
fun ProgressContent(progress: ProgressState) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Shows up to five lines with no ellipsis, so a longer title is cut off after the fifth
        // line.
        BasicText(
            text = progress.title,
            style = LocalTypography.current.textStyleContent2.copy(color = LocalColors.current.font1),
            maxLines = 5,
            modifier = Modifier.padding(bottom = 23.dp)
        )
        // Takes the fraction directly, so progress is read on a 0 to 1 scale: 0.25 fills a quarter
        // of the width, and the default 0f shows an empty bar.
        LinearProgressIndicator(
            progress = progress.progress,
            modifier = Modifier
                .padding(bottom = 14.dp)
                .fillMaxWidth()
        )
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight with fill true gives this text all the width the speed text leaves, so on a
            // narrow row the progress text is ellipsized while the speed text keeps its full
            // width.
            BasicText(
                text = progress.progressDisplay,
                style = LocalTypography.current.textStyleContent2.copy(LocalColors.current.font1),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                modifier = Modifier.weight(1f, true)
            )
            BasicText(
                text = progress.speedDisplay,
                style = LocalTypography.current.textStyleContent2.copy(LocalColors.current.font2),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
