/*
 * Top-level composable lambda that renders ServerScreen through FtpServerComposableLambda, created
 * once and shared.
 */
package com.veltanix.file.manager.explorer.ui.home.network.ftpserver

import androidx.compose.runtime.Composable

val contentLambda: @Composable () -> Unit = { FtpServerComposableLambda.content() }
