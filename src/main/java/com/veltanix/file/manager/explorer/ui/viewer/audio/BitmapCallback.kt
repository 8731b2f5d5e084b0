/*
 * Passes a successful bitmap to the consumer unless active has been set true; failures are
 * dropped, so the consumer is not called then.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.graphics.Bitmap
import com.google.common.util.concurrent.FutureCallback

internal class BitmapCallback(
    val consumer: androidx.core.util.Consumer<Bitmap>
) : FutureCallback<Bitmap> {
    // 为 true 时表示该回调已被新的请求取代，不再分发结果
    var active = false

    override fun onSuccess(result: Bitmap) {
        if (!active) consumer.accept(result)
    }

    override fun onFailure(t: Throwable) {}
}
