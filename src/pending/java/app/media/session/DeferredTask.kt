/*
 * A Runnable whose run() body is chosen by kind, each body casting target to the object it acts
 * on.
 */
package app.media.session

import androidx.media3.session.l4_2

import app.media.session.m0_2

import com.veltanix.file.manager.explorer.ui.viewer.audio.AudioPlayerActivity
import com.veltanix.file.manager.explorer.ui.viewer.audio.AudioPlayerViewModel

/** Posted tasks; [kind] selects the body. */
class DeferredTask(
    val kind: Int,
    val target: Any?,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val a = target as m0_2
                val eventTime = a.v0()
                a.A0(eventTime, 1028, androidx.media3.exoplayer.y_2(2, eventTime))
                a.f.d()
            }
            1 -> {
                val a = target as f2.g_2
                // Kind 1 decrements k under lock a.a unless l is set. Reaching exactly zero calls
                // a.a(), and dropping below zero calls a.b with an IllegalStateException; for
                // example, k = 1 completes and k = 0 fails.
                synchronized(a.a) {
                    if (!a.l) {
                        a.k -= 1
                        val n = a.k
                        if (n <= 0) { if (n < 0) a.b(IllegalStateException()) else a.a() }
                    }
                }
            }
            2 -> (target as androidx.media3.session.x_2).M0()
            3 -> (target as l4_2).c()
            else -> {
                val a = target as AudioPlayerActivity
                val viewModel: AudioPlayerViewModel = a.getViewModel()
                var browser: androidx.media3.session.p_2? = null
                // The browser is read only when its future is already done, so run() never blocks.
                // An exception from get() is swallowed and T0 is then skipped.
                if (viewModel.browserFuture.isDone) {
                    try {
                        browser = viewModel.browserFuture.get()
                    } catch (e: Exception) {
                    }
                }
                browser?.T0()
            }
        }
    }
}
