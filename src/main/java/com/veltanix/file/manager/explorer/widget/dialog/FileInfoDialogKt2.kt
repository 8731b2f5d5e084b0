/*
 * Shows a bottom-anchored dialog with a file's type, size, last-modified date and path, plus a
 * close button and a copy button for the path. Each display string is remembered per entity, so it
 * is recomputed only when a different entity is passed in. The measured navigation bar bounds feed
 * two derived padding values, and these keep the content clear of the system bar. The date row and
 * the path row are shown only when their values pass the checks further down.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.height
import androidx.compose.ui.unit.width
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.ui.rememberNavigationBarBounds
import com.veltanix.file.manager.explorer.base.utils.formatDate
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.widget.dialog.DialogGravity
import com.veltanix.file.manager.explorer.base.widget.dialog.TfDialog
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.widget.TfButton
import java.io.File

@Composable
fun FileInfoDialog(
    expanded: Boolean,
    fileEntity: BaseFileEntity?,
    onDismissRequest: () -> Unit = {},
) {
    // With no entity, nothing is composed at all, not even a hidden dialog, so `expanded` has no
    // effect in that case.
    if (fileEntity == null) return
    val navRect = rememberNavigationBarBounds()
    // A wide navigation bar sits at the bottom, a tall one at the end: keep the dialog clear of it.
    val extraPaddingBottom by remember {
        derivedStateOf {
            // Reading navRect.value inside derivedStateOf means the padding updates whenever the
            // bounds change. For example, a bar 400dp wide and 48dp tall gives 48dp of bottom
            // padding and no end padding.
            if (navRect.value.width > navRect.value.height) {
                navRect.value.height
            } else {
                0.dp
            }
        }
    }
    val extraPaddingEnd by remember {
        derivedStateOf {
            // A bar 48dp wide and 800dp tall gives 48dp of end padding and no bottom padding. When
            // width equals height, the else branches apply, so the end padding takes the width and
            // the bottom padding is 0.
            if (navRect.value.width > navRect.value.height) {
                0.dp
            } else {
                navRect.value.width
            }
        }
    }
    val lastModified = remember(fileEntity) {
        // A timestamp of 0 is treated as unknown, and the resulting empty string hides the
        // last-modified row further down.
        if (fileEntity.dateModified == 0L) {
            ""
        } else {
            formatDate(fileEntity.dateModified)
        }
    }
    val path = remember(fileEntity) {
        when {
            // Any path beginning with "http", including "https", is shown exactly as stored.
            fileEntity.path.startsWith("http") -> {
                fileEntity.path
            }

            fileEntity.isLocal -> {
                // A local path stored as "storage/a.txt" is displayed as "/storage/a.txt".
                File.separator + fileEntity.path
            }

            else -> {
                fileEntity.path.replace(Regex("//.*?@"), "//")
            }
        }
    }
    val size = remember(fileEntity) { formatSize(2, fileEntity.size) }

    TfDialog(
        modifier = Modifier
            .padding(end = extraPaddingEnd)
            .fillMaxWidth()
            .background(LocalColors.current.background, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)),
        expanded,
        dialogShowFrom = DialogGravity.Bottom,
        onDismissRequest = onDismissRequest
    ) {
        TfButton(
            modifier = Modifier.align(Alignment.TopEnd),
            width = 48.dp,
            height = 48.dp,
            icon = R.drawable.app_svg_close,
            iconWidth = 24.dp,
            iconHeight = 24.dp,
            tint = Color(0xFF4C6C7B),
            onClick = onDismissRequest
        )
        Column(
            modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 20.dp + extraPaddingBottom)
        ) {
            Row(
                modifier = Modifier.padding(top = 20.dp),
            ) {
                Text(
                    text = stringResource(R.string.app_Type) + ":",
                    color = LocalColors.current.font2,
                    style = LocalTypography.current.textStyleContent2
                )
                Text(
                    text = getStringSafe(R.string.app_File),
                    modifier = Modifier.padding(start = 8.dp),
                    color = LocalColors.current.font2,
                    overflow = TextOverflow.Ellipsis,
                    style = LocalTypography.current.textStyleContent1
                )
            }
            Row(
                modifier = Modifier.padding(top = 16.dp),
            ) {
                Text(
                    text = stringResource(R.string.app_Size) + ":",
                    color = LocalColors.current.font2,
                    style = LocalTypography.current.textStyleContent2
                )
                Text(
                    text = size,
                    modifier = Modifier.padding(start = 8.dp),
                    color = LocalColors.current.font2,
                    overflow = TextOverflow.Ellipsis,
                    style = LocalTypography.current.textStyleContent1
                )
            }
            if (lastModified.isNotEmpty()) {
                Row(
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    Text(
                        text = stringResource(R.string.app_Last_modified) + ":",
                        color = LocalColors.current.font2,
                        style = LocalTypography.current.textStyleContent2
                    )
                    Text(
                        text = lastModified,
                        modifier = Modifier.padding(start = 8.dp),
                        color = LocalColors.current.font2,
                        overflow = TextOverflow.Ellipsis,
                        style = LocalTypography.current.textStyleContent1
                    )
                }
            }
            // The check runs on the transformed path, so a path shown as a content URI gets no
            // path row. A local path always starts with the separator, so it always gets one.
            if (!path.startsWith("content")) {
                Row(
                    modifier = Modifier.padding(top = 16.dp)
                ) {
                    Text(
                        text = stringResource(R.string.app_Path) + ":",
                        color = LocalColors.current.font2,
                        style = LocalTypography.current.textStyleContent2
                    )
                    Text(
                        text = path,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .weight(1f, true),
                        color = LocalColors.current.font2,
                        overflow = TextOverflow.Ellipsis,
                        style = LocalTypography.current.textStyleContent1
                    )
                    TfButton(
                        modifier = Modifier.padding(start = 10.dp),
                        width = 24.dp,
                        height = 24.dp,
                        icon = R.drawable.app_svg_menu_bottom_copy,
                        iconWidth = 24.dp,
                        iconHeight = 24.dp,
                        tint = Color(0xFF4C6C7B),
                        onClick = remember(path) { CopyPathAction(path) }
                    )
                }
            }

        }
    }
}
