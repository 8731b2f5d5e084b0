package com.veltanix.file.manager.explorer.base.utils.coil

import coil.intercept.Interceptor
import coil.request.ImageResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

class ImagePauseInterceptor : Interceptor {

    /**
     * One shared flag pauses requests across every interceptor instance.
     */
    companion object {
        // true while image loading is paused
        val paused = MutableStateFlow(false)
    }

    override suspend fun intercept(chain: Interceptor.Chain): ImageResult {
        val data = chain.request.data
        // Resource ids and app icons are never held back by the pause.
        if (data is Int || data is AppIconFetcher.PackageName) {
            // Resources and app icons load without waiting.
        } else {
            // Wait until loading is resumed.
            paused.first { !it }
        }
        // While paused is true, other requests suspend above. They all continue once it becomes
        // false.
        return chain.proceed(chain.request)
    }
}
