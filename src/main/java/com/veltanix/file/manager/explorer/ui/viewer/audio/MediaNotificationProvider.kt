package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.Notification
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.graphics.drawable.IconCompat
import androidx.media3.session.CommandButton
import androidx.media3.session.p2_2
import androidx.media3.session.u2_2
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.veltanix.file.manager.explorer.R
import app.notify.createNotificationChannels
import n6.AppUtils
import java.util.Arrays
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

@androidx.annotation.OptIn(markerClass = [androidx.media3.common.util.UnstableApi::class])
class MediaNotificationProvider(private val context: Context) : p2_2.b_2 {
    private val bitmapLoader = ExecutorBitmapLoader()
    private val bitmapCache = h2.b_2()  // 最近一次加载的封面缓存（数据、Uri、位图）
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Placeholder so the first real load has a previous callback to mark superseded.
     */
    private var pendingCallback = BitmapCallback(z1.f_2<Bitmap> { })

    /**
     * 核心方法：构建并返回通知
     */
    override fun a(
        session: u2_2,
        customLayout: ImmutableList<CommandButton>?,
        actionFactory: p2_2.a_2,
        providerCallback: androidx.media3.session.d1_2?
    ): p2_2 {
        createNotificationChannels()

        val sessionImpl = session.a
        val player = sessionImpl.t.a
        val builder = u0.n_2(context, "media_player")

        builder.b.add(
            u0.m_2(
                IconCompat.d(context, R.drawable.app_svg_play_prev),
                "上一曲",
                actionFactory.a(session, 7)
            )
        )
        // The icon is chosen once per build from player.a0(), so it changes only when the
        // notification is built again.
        builder.b.add(
            u0.m_2(
                IconCompat.d(context, if (player.a0()) R.drawable.app_svg_play_pause else R.drawable.app_svg_play_start),
                "开始/暂停",
                actionFactory.a(session, 1)
            )
        )
        builder.b.add(
            u0.m_2(
                IconCompat.d(context, R.drawable.app_svg_play_next),
                "下一曲",
                actionFactory.a(session, 9)
            )
        )

        val metadata = player.y0()
        builder.e = u0.n_2.b(metadata.a)
        builder.f = u0.n_2.b(metadata.b)

        val cachedData = bitmapCache.a as ByteArray?
        val artworkData = metadata.j
        val cachedUri = bitmapCache.b as Uri?
        val artworkUri = metadata.l
        // Embedded bytes match by content, not by reference; either a byte match or a Uri match
        // reuses the cached bitmap.
        val future: ListenableFuture<Bitmap>? =
            if ((cachedData != null && artworkData != null && Arrays.equals(cachedData, artworkData)) ||
                (cachedUri != null && cachedUri == artworkUri)
            ) {
                Futures.immediateFuture(z1.a_2.g(bitmapCache.c as Bitmap?))
            } else {
                val loading: ListenableFuture<Bitmap>?
                val consumer: z1.f_2<Bitmap>?
                when {
                    // Embedded artwork data takes precedence over the Uri.
                    artworkData != null -> {
                        loading = bitmapLoader.decodeBitmap(artworkData)
                        consumer = z1.f_2<Bitmap> { bitmap ->
                            bitmapCache.a = artworkData
                            bitmapCache.c = bitmap
                        }
                    }
                    artworkUri != null -> {
                        loading = bitmapLoader.loadBitmap(artworkUri)
                        consumer = z1.f_2<Bitmap> { bitmap ->
                            bitmapCache.b = artworkUri
                            bitmapCache.c = bitmap
                        }
                    }
                    else -> {
                        loading = null
                        consumer = null
                    }
                }
                if (loading != null && consumer != null) {
                    // Marks the previous load superseded so a slower older load cannot overwrite
                    // the cache with stale art.
                    pendingCallback.active = true
                    val callback = BitmapCallback(consumer)
                    pendingCallback = callback
                    Futures.addCallback(loading, callback, Executor { runnable -> mainHandler.post(runnable) })
                }
                loading
            }

        // A finished future sets the icon now; otherwise this build returns without it and
        // providerCallback receives a rebuilt notification once the bitmap arrives.
        future?.let { artworkFuture ->
            if (artworkFuture.isDone) {
                try {
                    builder.d(Futures.getDone(artworkFuture))
                } catch (e: ExecutionException) {
                    // 封面加载失败时不设置大图标
                }
            } else {
                val callback = BitmapCallback(z1.f_2<Bitmap> { bitmap ->
                    builder.d(bitmap)
                    // Uses the same 100 as the returned value below.
                    providerCallback?.a(p2_2(100, builder.a()))
                })
                Futures.addCallback(artworkFuture, callback, Executor { runnable -> mainHandler.post(runnable) })
            }
        }

        Notification.MediaStyle()
        val q = v1.b_2()
        actionFactory.a(session, 3L)
        // The compact view shows the three added actions, in order: previous, play/pause, next.
        q.b = intArrayOf(0, 1, 2)
        builder.g = sessionImpl.k
        builder.q.deleteIntent = actionFactory.a(session, 3L)
        builder.c(8, true)
        builder.q.icon = R.drawable.app_status_can_not
        if (builder.k != q) {
            builder.k = q
            q.d(builder)
        }
        builder.n = 1
        builder.c(2, false)
        return p2_2(100, builder.a())
    }

    /**
     * 处理扩展命令
     */
    override fun b(session: u2_2?, action: String?, extras: Bundle) {
        // Custom actions are only logged; none change playback.
        AppUtils.logger().log(Log.DEBUG, "handleCustomAction: ")
    }
}
