/*
 * Holds fixed composable lambdas for the loading, empty, connection-failed and no-permission
 * screen states. Callers pass them as content slots. Because they are top-level vals, each use
 * shares one lambda instance.
 */
package com.veltanix.file.manager.explorer.utils.file

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.widget.Content
import com.veltanix.file.manager.explorer.widget.ErrorPlaceholder
import com.veltanix.file.manager.explorer.widget.LoadingScreen
import com.veltanix.file.manager.explorer.widget.NoPermissionPage

internal val placeholderLambda: @Composable () -> Unit = {
    LoadingScreen()
}

internal val emptyStateLambda: @Composable () -> Unit = {
    Content()
}

/**
 * stringResource looks up the message during composition, so this lambda, like the others, only
 * works when invoked from composable code.
 */
internal val connectFailedLambda: @Composable () -> Unit = {
    ErrorPlaceholder(
        R.drawable.app_svg_icon_connect_failed,
        stringResource(R.string.app_Connection_failed)
    )
}

/**
 * The error state maps to the no-permission page, not to a general error view.
 */
internal val errorStateLambda: @Composable () -> Unit = {
    NoPermissionPage()
}
