/*
 * Private composable lambda that emits no content when invoked.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.Composable

private val ScanScreenComposable: @Composable () -> Unit = {}
