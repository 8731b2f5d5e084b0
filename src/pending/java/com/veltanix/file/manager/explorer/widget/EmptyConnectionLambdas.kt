package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.layout.g_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object EmptyConnectionLambdas {
    // Both lambdas have empty content and only skip their group when nothing changed.
    val contentLambda = composableLambdaInstance(-990291587, false) { scope: g_2, composer: Composer, i: Int ->
        if ((i and 81) == 16 && composer.skipping) {
            // Skipping needs the masked flags to equal exactly 16; any other combination runs the
            // empty body instead of jumping to the group end.
            composer.skipToGroupEnd()
        }
    }

    /**
     * Its key differs from contentLambda's, so the runtime keeps the two groups apart.
     */
    val contentPreviewLambda = composableLambdaInstance(-2082502406, false) { scope: g_2, composer: Composer, i: Int ->
        if ((i and 81) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}
