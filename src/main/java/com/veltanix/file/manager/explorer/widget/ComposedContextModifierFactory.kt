/*
 * Composable modifier extension that must run inside composition, because it reads
 * LocalContext.current there and passes that context to TopEdgeShadowModifierLambda, which
 * supplies the drawWithCache block.
 */
package com.veltanix.file.manager.explorer.widget

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.platform.LocalContext

internal val ComposedContextModifierFactory: @Composable Modifier.() -> Modifier = {
    drawWithCache(
        TopEdgeShadowModifierLambda(LocalContext.current)
    )
}
