/*
 * Builds the media notification for a session: three transport actions, title and artist from the
 * player's metadata, and a large icon from the cover art. Cover art comes from a one-entry cache
 * matched by embedded bytes or by artwork uri. On a miss the art is decoded on the loader's
 * background thread, and the result is posted to the main looper both to refill the cache and to
 * rebuild the notification through the provider callback. pendingCallback holds the newest
 * cache-filling callback, so an older load that finishes late cannot overwrite the cache.
 */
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
import androidx.core.app.NotificationCompat
import androidx.core.util.Consumer
import androidx.media3.session.MediaNotification
import androidx.media3.session.MediaSession
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.veltanix.file.manager.explorer.R
import app.notify.NotificationChannels.createNotificationChannels
import common.AppUtils
import java.util.Arrays
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

@androidx.annotation.OptIn(markerClass = [androidx.media3.common.util.UnstableApi::class])
class MediaNotificationProvider(private val context: Context) : MediaNotification.Provider {
    private val bitmapLoader = ExecutorBitmapLoader()
    private val bitmapCache = ArtworkCache()  // 最近一次加载的封面缓存（数据、Uri、位图）
    /**
     * Loader results are posted here, so cache writes and late notification rebuilds run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Starts as a no-op callback, so the first load can mark it without a null check.
     */
    private var pendingCallback = BitmapCallback(Consumer<Bitmap> { })

    /**
     * 核心方法：构建并返回通知
     */
    override fun createNotification(
        session: MediaSession,
        customLayout: ImmutableList<CommandButton>,
        actionFactory: MediaNotification.ActionFactory,
        providerCallback: MediaNotification.Provider.Callback
    ): MediaNotification {
        // Channels are set up on every build, before the builder refers to the "media_player"
        // channel id.
        createNotificationChannels()

        val player = session.player
        val builder = NotificationCompat.Builder(context, "media_player")

        // Actions are added in the order previous, play/pause, next;
        // setShowActionsInCompactView(0, 1, 2) below relies on these positions.
        builder.addAction(
            NotificationCompat.Action(
                IconCompat.createWithResource(context, R.drawable.app_svg_play_prev),
                "上一曲",
                actionFactory.createMediaActionPendingIntent(session, 7L)
            )
        )
        // The icon is chosen once per build from player.isPlaying, so it changes only when the
        // notification is built again.
        builder.addAction(
            NotificationCompat.Action(
                IconCompat.createWithResource(context, if (player.isPlaying) R.drawable.app_svg_play_pause else R.drawable.app_svg_play_start),
                "开始/暂停",
                actionFactory.createMediaActionPendingIntent(session, 1L)
            )
        )
        builder.addAction(
            NotificationCompat.Action(
                IconCompat.createWithResource(context, R.drawable.app_svg_play_next),
                "下一曲",
                actionFactory.createMediaActionPendingIntent(session, 9L)
            )
        )

        val metadata = player.mediaMetadata
        builder.setContentTitle(metadata.title)
        builder.setContentText(metadata.artist)

        // A cache hit needs either byte-for-byte equal embedded art or an equal non-null uri;
        // either match alone is enough.
        val cachedData = bitmapCache.data
        val artworkData = metadata.artworkData
        val cachedUri = bitmapCache.uri
        val artworkUri = metadata.artworkUri
        val future: ListenableFuture<Bitmap>? =
            if ((cachedData != null && artworkData != null && Arrays.equals(cachedData, artworkData)) ||
                (cachedUri != null && cachedUri == artworkUri)
            ) {
                // The consumers write bitmap in the same step as data or uri, so a matching key
                // means bitmap is set.
                Futures.immediateFuture(checkNotNull(bitmapCache.bitmap))
            } else {
                val loading: ListenableFuture<Bitmap>?
                val consumer: Consumer<Bitmap>?
                when {
                    // Embedded bytes take priority over the uri when the metadata carries both.
                    artworkData != null -> {
                        loading = bitmapLoader.decodeBitmap(artworkData)
                        consumer = Consumer<Bitmap> { bitmap ->
                            bitmapCache.data = artworkData
                            // Only one key is kept at a time; clearing the uri stops an older uri
                            // from matching after a data load.
                            bitmapCache.uri = null
                            bitmapCache.bitmap = bitmap
                        }
                    }
                    artworkUri != null -> {
                        loading = bitmapLoader.loadBitmap(artworkUri)
                        consumer = Consumer<Bitmap> { bitmap ->
                            bitmapCache.uri = artworkUri
                            bitmapCache.data = null
                            bitmapCache.bitmap = bitmap
                        }
                    }
                    else -> {
                        // With no art at all the future stays null and the notification gets no
                        // large icon.
                        loading = null
                        consumer = null
                    }
                }
                if (loading != null && consumer != null) {
                    // Marks the previous cache callback so that, if its load finishes later, its
                    // bitmap is not written to the cache; the separate rebuild callback further
                    // down is not affected.
                    pendingCallback.active = true
                    val callback = BitmapCallback(consumer)
                    pendingCallback = callback
                    Futures.addCallback(loading, callback, Executor { runnable -> mainHandler.post(runnable) })
                }
                loading
            }

        future?.let { artworkFuture ->
            if (artworkFuture.isDone) {
                try {
                    // getDone rethrows a failed load as ExecutionException.
                    builder.setLargeIcon(Futures.getDone(artworkFuture))
                } catch (e: ExecutionException) {
                    // 封面加载失败时不设置大图标
                }
            } else {
                // This callback is never marked, so it always fires on success; it sets the icon
                // on the same builder and posts notification 100 again, replacing the one returned
                // below.
                val callback = BitmapCallback(Consumer<Bitmap> { bitmap ->
                    builder.setLargeIcon(bitmap)
                    providerCallback.onNotificationChanged(MediaNotification(100, builder.build()))
                })
                Futures.addCallback(artworkFuture, callback, Executor { runnable -> mainHandler.post(runnable) })
            }
        }

        Notification.MediaStyle()
        val q = androidx.media.app.NotificationCompat.MediaStyle()
        actionFactory.createMediaActionPendingIntent(session, 3L)
        // Positions 0, 1 and 2 are the three transport actions, so all of them appear in the
        // compact view.
        q.setShowActionsInCompactView(0, 1, 2)
        builder.setContentIntent(session.sessionActivity)
        builder.setDeleteIntent(actionFactory.createMediaActionPendingIntent(session, 3L))
        // Rebuilds on each state change update the notification without alerting again.
        builder.setOnlyAlertOnce(true)
        builder.setSmallIcon(R.drawable.app_status_can_not)
        builder.setStyle(q)
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        builder.setOngoing(false)
        // Id 100 is the same id the late rebuild uses, so both refer to one notification.
        return MediaNotification(100, builder.build())
    }

    /**
     * 处理扩展命令
     */
    override fun handleCustomCommand(session: MediaSession, action: String, extras: Bundle): Boolean {
        // Only logs; returning false reports every custom command as not handled.
        AppUtils.logger().log(Log.DEBUG, "handleCustomAction: ")
        return false
    }

    /** The last loaded cover: its embedded bytes or its uri, and the bitmap made from it. */
    private class ArtworkCache {
        var data: ByteArray? = null
        var uri: Uri? = null
        var bitmap: Bitmap? = null
    }
}
