package com.veltanix.file.manager.explorer.base.recyclerview

import com.veltanix.file.manager.explorer.base.utils.coil.ImagePauseInterceptor

/**
 * Resumes image loading once scrolling has settled: lists and the fast scroller pause loading on
 * every scroll step and post this again each time, so it runs only after the last one.
 */
class IdleImagePauseRunnable : Runnable {
    override fun run() {
        ImagePauseInterceptor.paused.value = false
    }
}
