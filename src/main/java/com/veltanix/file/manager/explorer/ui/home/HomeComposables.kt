/*
 * Home screen composable lambdas: themeComposable renders headerComposable inside TFTheme, and the
 * header shows only the paste bar.
 */
package com.veltanix.file.manager.explorer.ui.home

import androidx.compose.runtime.Composable
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.widget.pastor.pasteBar

object HomeComposables {
    val themeComposable: @Composable () -> Unit = {
        TFTheme {
            headerComposable()
        }
    }

    val headerComposable: @Composable () -> Unit = {
        pasteBar()
    }
}
