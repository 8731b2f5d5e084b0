/*
 * Draws the home header as a stateless Compose row of two text tabs and a settings button. The
 * selected tab comes in as a parameter and taps go back out through callbacks. The caller owns the
 * index, so a tab's highlight changes only after the caller updates that state and the row
 * recomposes.
 */
package com.veltanix.file.manager.explorer.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.widget.StyledText
import com.veltanix.file.manager.explorer.widget.TfButton
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

/** Tab row of the home screen: "Local" and "Network" tabs followed by a settings button. */
@Composable
fun HomeScreen(
    currentPage: Int = 0,
    onClickTab: (Int) -> Unit = {},
    onClickSettings: () -> Unit = {}
) {
    Row(modifier = Modifier.fillMaxSize(1f)) {
        // Padding before clickable keeps the 12dp start inset outside the touch area, while the
        // inner padding enlarges it.
        Box(
            modifier = Modifier
                .padding(start = 12.dp)
                .clickable { onClickTab(0) }
                .padding(horizontal = 8.dp, vertical = 14.dp)
        ) {
            // A tab is highlighted with primary600 only when currentPage matches its index; any
            // other value, such as 2, leaves both tabs in font2.
            StyledText(
                stringResource(R.string.app_Local),
                if (currentPage == 0) LocalColors.current.primary600 else LocalColors.current.font2,
                LocalTypography.current.textStyleHeadDisplay1
            )
        }
        Box(
            modifier = Modifier
                .clickable { onClickTab(1) }
                .padding(horizontal = 8.dp, vertical = 14.dp)
        ) {
            StyledText(
                stringResource(R.string.app_Network),
                if (currentPage == 1) LocalColors.current.primary600 else LocalColors.current.font2,
                LocalTypography.current.textStyleHeadDisplay1
            )
        }
        // The weighted spacer takes the leftover width, pushing the settings button to the end.
        Spacer(Modifier.weight(1f, true))
        TfButton(
            Modifier
                .padding(end = 8.dp)
                .align(Alignment.CenterVertically),
            40.dp,
            40.dp,
            R.drawable.app_svg_setting,
            24.dp,
            24.dp,
            LocalColors.current.iconTint,
            onClick = onClickSettings
        )
    }
}
