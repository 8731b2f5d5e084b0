package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

object EmptyConnectionLambdas {
    // Both lambdas have empty content.
    val contentLambda: @Composable BoxScope.() -> Unit = {
    }

    /**
     * A second, separate empty lambda for the preview.
     */
    val contentPreviewLambda: @Composable BoxScope.() -> Unit = {
    }
}
