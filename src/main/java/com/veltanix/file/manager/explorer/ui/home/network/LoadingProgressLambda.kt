package com.veltanix.file.manager.explorer.ui.home.network

import com.airbnb.lottie.compose.b_2

/**
 * Reads the delegate's value on every call, so each invocation returns the current progress rather
 * than a captured one.
 */
private class LoadingProgressLambda(
    private val loadingProgressDelegate: b_2,
) : () -> Float {

    override fun invoke(): Float {
        return loadingProgressDelegate.value
    }
}
