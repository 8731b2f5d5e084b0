/*
 * Argument configuration for a string navigation argument that falls back to "FTP" when it is
 * omitted.
 */
package com.veltanix.file.manager.explorer.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val NavArgsBuilderFtpType: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    defaultValue = "FTP"
}
