/*
 * Returns the composable content for the progress dialog, which draws the observer's progress
 * state inside TFTheme.
 */
package com.veltanix.file.manager.explorer.widget.dialog

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme

fun ProgressThemedLambda(observer: ProgressDialogs.ProgressObserver): @Composable () -> Unit = {
    TFTheme {
        ProgressContent(observer.progressState)
    }
}
