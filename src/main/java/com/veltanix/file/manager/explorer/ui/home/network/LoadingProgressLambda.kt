/*
 * Adapts a State<Float> into a plain function that reads the state's current value on each call.
 */
package com.veltanix.file.manager.explorer.ui.home.network

import androidx.compose.runtime.State

private class LoadingProgressLambda(
    private val loadingProgressDelegate: State<Float>,
) : () -> Float {

    override fun invoke(): Float {
        return loadingProgressDelegate.value
    }
}
