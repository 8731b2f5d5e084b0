package com.veltanix.file.manager.explorer.widget

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * The bottom menu bar's look: the top-edge shadow drawn above the bar, built in composition by
 * ComposedContextModifierFactory (which reads the context for the shadow drawable). Written from
 * its caller, FileListBottomMenuBar, and that factory.
 */
fun Modifier.bottomMenuBarStyle(): Modifier = composed(factory = ComposedContextModifierFactory)
