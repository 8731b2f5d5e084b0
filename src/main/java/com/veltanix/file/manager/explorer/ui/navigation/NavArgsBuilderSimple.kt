/*
 * Argument configuration that declares a non-null string navigation argument with no default.
 */
package com.veltanix.file.manager.explorer.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val NavArgsBuilderSimple: NavArgumentBuilder.() -> Unit = { type = NavType.StringType }
