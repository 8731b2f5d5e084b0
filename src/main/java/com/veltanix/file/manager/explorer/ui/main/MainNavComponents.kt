/*
 * Draws a bottom navigation bar with Home and Files items inside the app theme. BottomNavBar
 * highlights the item whose index equals currentIndex with primary600 and a selected icon, and
 * reports taps through onSelected as 0 or 1; the caller must pass the chosen index back for the
 * highlight to move. NavItem stacks an icon and a label in one centered box.
 */
package com.veltanix.file.manager.explorer.ui.main

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

@Composable
internal fun BottomNavBar(
    currentIndex: Int = 0,
    onSelected: (Int) -> Unit = {}
) {
    // navPreferHeight is used as a dp value for bottom padding, so the items sit that far above
    // the bar's lower edge.
    val navPreferHeight by rememberNavPreferHeight()
    TFTheme {
        Row(
            modifier = Modifier
                .background(LocalColors.current.background)
                .fillMaxWidth()
                .padding(bottom = navPreferHeight.dp)
        ) {
            // Equal weights split the row width evenly between the two items; a currentIndex other
            // than 0 or 1 leaves both unselected.
            NavItem(
                modifier = Modifier.weight(1f).clickable { onSelected(0) },
                title = stringResource(R.string.app_Home),
                titleColor = if (currentIndex == 0) LocalColors.current.primary600 else LocalColors.current.iconTint,
                icon = if (currentIndex == 0) R.drawable.app_svg_nav_home_selected else R.drawable.app_svg_nav_home
            )
            NavItem(
                modifier = Modifier.weight(1f).clickable { onSelected(1) },
                title = stringResource(R.string.app_Files),
                titleColor = if (currentIndex == 1) LocalColors.current.primary600 else LocalColors.current.iconTint,
                icon = if (currentIndex == 1) R.drawable.app_svg_nav_file_selected else R.drawable.app_svg_nav_file
            )
        }
    }
}

@Composable
fun NavItem(
    modifier: Modifier,
    title: String = "Home",
    titleColor: Color = Color.Gray,
    @DrawableRes icon: Int = R.drawable.app_svg_nav_home,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // The icon spans 8 to 32 dp from the top and reserves 24 dp beneath it, so the box is at
        // least 56 dp tall.
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 8.dp, bottom = 24.dp)
                .size(24.dp)
        )
        // The label begins 28 dp down and is drawn after the icon, so it lies on top where they
        // meet.
        BasicText(
            text = title,
            modifier = Modifier.padding(top = 28.dp, bottom = 7.dp),
            style = LocalTypography.current.textStyleComment2.copy(color = titleColor)
        )
    }
}
