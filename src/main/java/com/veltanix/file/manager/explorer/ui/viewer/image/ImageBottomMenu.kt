package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.base.ui.rememberNavPreferHeight

/**
 * The viewer's bottom menu: share, info, and delete when [writable], kept above the navigation
 * bar.
 */
@Composable
internal fun ImageBottomMenu(
    writable: Boolean,
    onClickShare: () -> Unit,
    onClickInfo: () -> Unit,
    onClickDelete: () -> Unit
) {
    BottomMenuRippleContent(
        rememberNavPreferHeight(),
        ShareClickWrapper(onClickShare),
        InfoClickWrapper(onClickInfo),
        writable,
        DeleteClickWrapper(onClickDelete)
    )
}
