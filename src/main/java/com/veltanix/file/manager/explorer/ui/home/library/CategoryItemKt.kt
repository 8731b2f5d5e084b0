/*
 * Renders one storage card for the library screen. The card shows an icon with a name, the used
 * and total space on a shared baseline, and a thin usage bar drawn behind a full-width box.
 * isSelected enlarges the paddings and switches the text styles. Because clickable comes before
 * padding, onClick fires from anywhere inside the padded card.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.widget.SquareIcon
import com.veltanix.file.manager.explorer.widget.StyledText
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

@Composable
fun CategoryItem(
    modifier: Modifier = Modifier,
    storageInfo: LibraryViewModel.StorageStatus = LibraryViewModel.StorageStatus(
        getStringSafe(R.string.app_Internal_Storage),
        R.drawable.app_svg_internal_storage,
        "", "64 GB", " / 128 GB ", 0.56f
    ),
    isSelected: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Used as the card's start padding: 13 dp when selected, 10 dp otherwise. The usage bar below
    // takes the same value as its end padding, so the bar is inset equally on both sides.
    val verticalPadding1 = if (isSelected) 13.dp else 10.dp
    // Used for the top and bottom padding: 12 dp when selected, 10 dp otherwise.
    val horizontalPadding = if (isSelected) 12.dp else 10.dp

    // Clip comes before background and clickable, so the fill and the click ripple both follow the
    // 8 dp rounded corners. End padding is zero because the bar adds its own.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(LocalColors.current.background)
            .clickable(onClick = onClick)
            .padding(
                start = verticalPadding1,
                top = horizontalPadding,
                end = 0.dp,
                bottom = horizontalPadding
            )
    ) {
        Column {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                SquareIcon(
                    iconResId = storageInfo.icon, dimensionSize = 14.dp
                )
                StyledText(
                    text = storageInfo.name,
                    style = LocalTypography.current.textStyleContent2,
                    color = LocalColors.current.font1,
                    modifier = Modifier.padding(start = 4.dp)
                )
            }
            // Both texts use alignBy(FirstBaseline), so the larger used figure and the smaller
            // total text share one baseline despite their different styles.
            Row(modifier = Modifier.padding(top = 4.dp)) {
                StyledText(
                    text = storageInfo.usedSpace,
                    style = if (isSelected) LocalTypography.current.textStyleHeadInfo else LocalTypography.current.textStyleHeadDisplay1,
                    color = LocalColors.current.textColorHighlight,
                    modifier = Modifier.alignBy(FirstBaseline),
                )
                // A space and the localized "used" text are added after totalSpace, which may
                // already carry its own spaces, such as " / 128 GB ".
                StyledText(
                    text = storageInfo.totalSpace + " " + stringResource(R.string.app_used),
                    style = if (isSelected) LocalTypography.current.textStyleHeadDisplay2 else LocalTypography.current.textStyleHeadDisplay3,
                    color = LocalColors.current.font2,
                    modifier = Modifier
                        .padding(start = 4.dp)
                        .alignBy(FirstBaseline)
                )
            }
            // The color is read here in composable scope because LocalColors.current cannot be
            // read inside the non-composable draw block.
            val progressColor = LocalColors.current.primary600
            // Usage bar drawn behind a thin full-width box
            Box(
                modifier = Modifier
                    .padding(end = if (isSelected) 13.dp else 10.dp)
                    .drawBehind(
                        remember(progressColor, storageInfo) {
                            // This remember is keyed on the color and the storage status. The draw
                            // block is rebuilt only when either value changes, and recompositions
                            // with equal inputs reuse the same object.
                            DrawProgressBehind(
                                colorPrimary = progressColor,
                                storage = storageInfo
                            )
                        }
                    )
                    .fillMaxWidth()
                    .height(5.dp)
            )
        }
    }
}
