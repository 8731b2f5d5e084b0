/*
 * Argument configuration that makes a navigation argument a string that can be null.
 */
package com.veltanix.file.manager.explorer.ui.navigation

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

val NavArgsBuilderFlaggedThird: NavArgumentBuilder.() -> Unit = {
    type = NavType.StringType
    nullable = true
}
