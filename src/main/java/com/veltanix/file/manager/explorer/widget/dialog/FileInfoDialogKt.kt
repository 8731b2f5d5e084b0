/*
 * Builds a bottom-sheet dialog that lists a file's details: type, size, an optional contents
 * count, read and write flags, last-modified date and path with a copy button. Type, date and path
 * are derived once per entity with remember, while size and contents start empty and are filled
 * through two MutableState holders handed to FileInfoDialogLoader inside a LaunchedEffect. Each
 * detail row is a label and value pair, and several rows appear only when their data is present.
 * showFileInfo wraps the composable in a ComposeDialog pinned to the bottom, and its close button
 * dismisses that dialog.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import android.view.Gravity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatDate
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import com.veltanix.file.manager.explorer.widget.TfButton
import java.io.File
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography

@Composable
fun FileInfo(fileEntity: BaseFileEntity, onClose: () -> Unit) {
    // The state object is kept as a MutableState so FileInfoDialogLoader can write to it from the
    // effect, while the delegated var below reads it so the Size row recomposes when the text
    // arrives.
    val sizeTextState = remember { mutableStateOf<String>("") }
    var sizeText by sizeTextState
    val contentsTextState = remember { mutableStateOf<String>("") }
    var contentsText by contentsTextState

    // Keyed on fileEntity, so the label is resolved again only when a different entity is passed
    // in.
    val type = remember(fileEntity) {
        if (fileEntity.isDir) getStringSafe(R.string.app_Folder) else getStringSafe(R.string.app_File)
    }

    // A dateModified of 0 leaves the text empty, which hides the Last modified row further down.
    val lastModified = remember(fileEntity) {
        var text = ""
        if (fileEntity.dateModified != 0L) {
            text = formatDate(fileEntity.dateModified)
        }
        text
    }

    // Paths starting with "http" are kept unchanged, local paths lose one trailing separator
    // ("/sdcard/Download/" becomes "/sdcard/Download"), and other remote paths have user info
    // stripped.
    val path = remember(fileEntity) {
        if (fileEntity.path.startsWith("http")) {
            fileEntity.path
        } else if (fileEntity.isLocal) {
            fileEntity.path.removeSuffix(File.separator)
        } else {
            // hide the user info of remote addresses
            fileEntity.path.replace(Regex("//.*?@"), "//")
        }
    }

    // Keyed on fileEntity, so a new entity cancels the running load and starts another one that
    // writes into the same two state holders.
    LaunchedEffect(fileEntity) {
        FileInfoDialogLoader(fileEntity, contentsTextState, sizeTextState)
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(LocalColors.current.background, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
    ) {
        // Close button in the top-right corner; it calls onClose, which showFileInfo wires to
        // dismissing the dialog.
        TfButton(
            Modifier.align(Alignment.TopEnd),
            48.dp,
            48.dp,
            R.drawable.app_svg_close,
            24.dp,
            24.dp,
            Color(0xFF4C6C7B),
            onClick = onClose
        )
        // The Column has no top padding because every row adds its own: 20dp for the first row and
        // 16dp for each later one.
        Column(modifier = Modifier.padding(start = 20.dp, end = 20.dp, bottom = 20.dp)) {
            Row(modifier = Modifier.padding(top = 20.dp)) {
                Text(
                    text = "${stringResource(R.string.app_Type)}:",
                    color = LocalColors.current.font1,
                    style = LocalTypography.current.textStyleHeadDisplay2
                )
                Text(
                    text = type,
                    modifier = Modifier.padding(start = 8.dp),
                    color = LocalColors.current.font1,
                    overflow = TextOverflow.Ellipsis,
                    style = LocalTypography.current.textStyleContent2
                )
            }
            Row(modifier = Modifier.padding(top = 16.dp)) {
                Text(
                    text = "${stringResource(R.string.app_Size)}:",
                    color = LocalColors.current.font1,
                    style = LocalTypography.current.textStyleHeadDisplay2
                )
                // Empty until the loader sets sizeTextState, so the row first shows only its
                // label.
                Text(
                    text = sizeText,
                    modifier = Modifier.padding(start = 8.dp),
                    color = LocalColors.current.font1,
                    overflow = TextOverflow.Ellipsis,
                    style = LocalTypography.current.textStyleContent2
                )
            }
            // The Contents row is built only when the entity's type equals 1.
            if (fileEntity.type == 1) {
                Row(modifier = Modifier.padding(top = 16.dp)) {
                    Text(
                        text = "${stringResource(R.string.app_Contents)}:",
                        color = LocalColors.current.font1,
                        style = LocalTypography.current.textStyleHeadDisplay2
                    )
                    Text(
                        text = contentsText,
                        modifier = Modifier.padding(start = 8.dp),
                        color = LocalColors.current.font1,
                        overflow = TextOverflow.Ellipsis,
                        style = LocalTypography.current.textStyleContent2
                    )
                }
            }
            // Copied into a local val so the null check smart-casts it for the permission checks
            // below.
            val remoteDir = fileEntity.remoteDir
            if (remoteDir != null) {
                Row(modifier = Modifier.padding(top = 16.dp)) {
                    Text(
                        text = "${stringResource(R.string.app_Readable)}:",
                        color = LocalColors.current.font1,
                        style = LocalTypography.current.textStyleHeadDisplay2
                    )
                    // Readable is Yes only if remoteDir contains a lowercase "r", because
                    // ignoreCase is false; "rw" gives Yes and "R" gives No.
                    Text(
                        text = if (remoteDir.contains("r", false)) stringResource(R.string.app_Yes) else stringResource(
                            R.string.app_No
                        ),
                        modifier = Modifier.padding(start = 8.dp),
                        color = LocalColors.current.font1,
                        overflow = TextOverflow.Ellipsis,
                        style = LocalTypography.current.textStyleContent2
                    )
                }
                Row(modifier = Modifier.padding(top = 16.dp)) {
                    Text(
                        text = "${stringResource(R.string.app_Writable)}:",
                        color = LocalColors.current.font1,
                        style = LocalTypography.current.textStyleHeadDisplay2
                    )
                    // contains uses its case-sensitive default here, so only a lowercase "w"
                    // counts; "rw" gives Yes and "r" gives No.
                    Text(
                        text = if (remoteDir.contains("w")) stringResource(R.string.app_Yes) else stringResource(
                            R.string.app_No
                        ),
                        modifier = Modifier.padding(start = 8.dp),
                        color = LocalColors.current.font1,
                        overflow = TextOverflow.Ellipsis,
                        style = LocalTypography.current.textStyleContent2
                    )
                }
            }
            // Empty when dateModified was 0 (see above), so the row is left out.
            if (lastModified.isNotEmpty()) {
                Row(modifier = Modifier.padding(top = 16.dp)) {
                    Text(
                        text = "${stringResource(R.string.app_Last_modified)}:",
                        color = LocalColors.current.font1,
                        style = LocalTypography.current.textStyleHeadDisplay2
                    )
                    Text(
                        text = lastModified,
                        modifier = Modifier.padding(start = 8.dp),
                        color = LocalColors.current.font1,
                        overflow = TextOverflow.Ellipsis,
                        style = LocalTypography.current.textStyleContent2
                    )
                }
            }
            // The Path row appears only for absolute paths or for paths starting with the FTP,
            // SFTP or SMB protocol value, matched without regard to case; other paths, such as
            // those kept unchanged because they start with "http", get no row unless they meet one
            // of these prefixes.
            if (path.startsWith("/") || path.startsWith(Protocol.FTP.value, true) || path.startsWith(
                    Protocol.SFTP.value, true
                ) || path.startsWith(Protocol.SMB.value, true)
            ) {
                Row(modifier = Modifier.padding(top = 16.dp)) {
                    Text(
                        text = "${stringResource(R.string.app_Path)}:",
                        color = LocalColors.current.font1,
                        style = LocalTypography.current.textStyleHeadDisplay2
                    )
                    // weight(1f) lets the path take the width left over in the row, so the copy
                    // button after it keeps its own space.
                    Text(
                        text = path,
                        modifier = Modifier.padding(start = 8.dp).weight(1f),
                        color = LocalColors.current.font1,
                        overflow = TextOverflow.Ellipsis,
                        style = LocalTypography.current.textStyleContent2
                    )
                    // Copies the displayed path, which is the one with user info already stripped,
                    // not the raw fileEntity.path.
                    TfButton(
                        Modifier.padding(start = 10.dp),
                        24.dp,
                        24.dp,
                        R.drawable.app_svg_menu_bottom_copy,
                        24.dp,
                        24.dp,
                        Color(0xFF4C6C7B),
                        onClick = CopyPathAction(path)
                    )
                }
            }
        }
    }
}

/**
 * Opens the info sheet for one entity; manager must not be null, since the !! below throws a
 * NullPointerException otherwise.
 */
fun showFileInfo(manager: FragmentManager?, fileEntity: BaseFileEntity) {
    val dlg = ComposeDialog()
    // The content lambda captures dlg, so the close button dismisses this same dialog instance.
    dlg.content = {
        FileInfo(
            fileEntity,
            { dlg.dismiss() },
        )
    }
    // Bottom gravity matches the sheet's shape, which rounds only its top corners.
    dlg.gravity = Gravity.BOTTOM
    dlg.showSafely(manager!!)
}
