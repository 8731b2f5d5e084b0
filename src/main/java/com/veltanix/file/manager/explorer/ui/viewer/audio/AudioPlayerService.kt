/*
 * Runs a Media3 library service that plays audio through one ExoPlayer shared with one
 * MediaLibrarySession, and exposes the player's queue to connected controllers and browsers.
 * onCreate sets the notification provider and then calls initPlayer, which builds the player, its
 * listeners and the session; onGetSession hands that session to every controller. Items added by
 * controllers become playable items on a single-thread executor through MediaItemsLoader, while
 * createMediaItem builds an item from a file's own tags. Browse calls answer from a snapshot of
 * the current queue. onDestroy releases the player, the session and the executor in that order.
 */
package com.veltanix.file.manager.explorer.ui.viewer.audio

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Rating
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.mp3.Mp3Extractor
import androidx.media3.session.LibraryResult
import androidx.media3.session.MediaLibraryService
import androidx.media3.session.MediaLibraryService.LibraryParams
import androidx.media3.session.MediaLibraryService.MediaLibrarySession
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSession.ConnectionResult
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionError
import androidx.media3.session.SessionResult
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.veltanix.file.manager.explorer.base.utils.applyLocale
import com.veltanix.file.manager.explorer.base.utils.loadSavedLocale
import common.AppUtils
import extensions.CoroutineExtensions
import java.util.concurrent.Executors

class AudioPlayerService : MediaLibraryService() {
    /**
     * Both lateinit fields are assigned only in initPlayer, which onCreate calls, so onGetSession,
     * the callbacks and onDestroy all depend on onCreate having run first.
     */
    private lateinit var mediaLibrarySession: MediaLibrarySession
    private lateinit var player: ExoPlayer
    /**
     * A single thread runs the loads from successive onAddMediaItems calls one at a time, in the
     * order they were submitted. After onDestroy shuts it down, a further submit is rejected.
     */
    private val mediaItemsExecutor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor())

    // 媒体库查询使用的列
    val projection = arrayOf("_id", "_data", "title", "duration", "artist")

    /**
     * Wraps the incoming context with the saved locale, so resources the service resolves, such as
     * notification text, follow the app's chosen language. A null context is passed on as null.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.applyLocale())
    }

    override fun onCreate() {
        super.onCreate()
        // The provider is set before initPlayer builds the session, so the session's notification
        // uses it from the start.
        setMediaNotificationProvider(MediaNotificationProvider(this))
        initPlayer()
    }

    /**
     * Every controller gets the same session instance, built once in onCreate.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaLibrarySession {
        return mediaLibrarySession
    }

    private fun initPlayer() {
        // MP3 使用索引进行精确跳转
        val extractorsFactory = DefaultExtractorsFactory()
            .setMp3ExtractorFlags(Mp3Extractor.FLAG_ENABLE_INDEX_SEEKING)
        // The media source factory is given the custom extractors so MP3 seeks use the index. The
        // true passed with the audio attributes lets ExoPlayer request and handle audio focus
        // itself.
        val builder = ExoPlayer.Builder(this, DefaultMediaSourceFactory(this, extractorsFactory))
        // 设置音频焦点且处理音频焦点
        // 1.该媒体不是一个提供语音内容的媒体，可以是音乐、视频等媒体类型 :C.USAGE_MEDIA
        // 2.针对音乐内容进行优化，比如支持高质量的音频输出和高效的音频处理算法。这是一种适合用于传输音乐、电影等高质量音频内容的音频类型，也是应用程序中默认的音频属性类型。 ：C.AUDIO_CONTENT_TYPE_MUSIC
        val playEngine = builder
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                true
            )
            .build()
        // player and playEngine are the same instance; the session below is built on playEngine,
        // so controllers drive this player.
        player = playEngine
        player.addListener(object : Player.Listener {
            // Reports the error and moves to the next queued item, so one unplayable file does not
            // stop the rest of the queue.
            override fun onPlayerError(error: PlaybackException) {
                CoroutineExtensions.reportError(error, "audio", true)
                player.seekToNext()
            }

            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                AppUtils.logger().log(Log.DEBUG, "onMediaItemTransition: $mediaItem  $reason")
                // After an error the player drops to idle, so the transition triggered by
                // seekToNext needs prepare() before play() can start the next item. A new queue
                // starts playing too; other transitions keep the user's play or pause state.
                if (player.playbackState == Player.STATE_IDLE || reason == Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED) {
                    // prepare() only acts when the player is idle, so for a playlist change while
                    // buffering or ready it does nothing and play() starts the new queue.
                    player.prepare()
                    player.play()
                }
            }

        })
        // Logs every playback and analytics event to logcat.
        player.addAnalyticsListener(EventLogger())
        // 当音频变得嘈杂时暂停播放
        player.setHandleAudioBecomingNoisy(true)
        val mediaLibrarySessionCallBack = MediaLibraryCallback()
        // Tapping the session's notification opens AudioPlayerActivity. CLEAR_TOP brings back an
        // existing instance by removing the activities above it, and ARGS_TAG_FROM is an extra
        // that the activity receives.
        val intent = Intent(this@AudioPlayerService, AudioPlayerActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT means a later creation replaces the extras of
        // this same PendingIntent rather than adding a new one. FLAG_IMMUTABLE is required when
        // targeting Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            this@AudioPlayerService, 0, intent.apply {
                putExtra("ARGS_TAG_FROM", 3)
            }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // The session id is a fixed string, and Media3 refuses to build a second session with the
        // same id while one is alive. initPlayer must therefore run only once per service
        // instance.
        mediaLibrarySession = MediaLibrarySession.Builder(
            this@AudioPlayerService, playEngine, mediaLibrarySessionCallBack
        ).setSessionActivity(pendingIntent).setId(
            "com.veltanix.file.manager.explorer.AudioPlayerService"
        ).setExtras(Bundle.EMPTY)
            .build()
    }

    /**
     * Builds a playable item whose media id and uri are both the uri's string. Title, duration and
     * artist come from the file's tags. For an unreadable uri with path /Music/song.mp3, the
     * fallback sets the title to song.mp3 and the duration to 00:00.
     */
    fun createMediaItem(uri: Uri): MediaItem {
        val metadataBuilder = MediaMetadata.Builder()
        try {
            val retriever = MediaMetadataRetriever()
            try {
                // If the source cannot be opened this throws; the finally block frees the
                // retriever, and then the outer catch applies the fallback metadata.
                retriever.setDataSource(this, uri)
                metadataBuilder.setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                // Duration is stored in the same text form as the 00:00 fallback below, not as
                // milliseconds.
                MediaMetadataUtils.setDuration(
                    metadataBuilder,
                    CoroutineExtensions.formatDuration(
                        CoroutineExtensions.toSafeLong(
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        )
                    )
                )
                metadataBuilder.setArtist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST))
                metadataBuilder.setFolderType(MediaMetadata.FOLDER_TYPE_NONE)
                metadataBuilder.setIsPlayable(true)
            } finally {
                // On API 29 and later MediaMetadataRetriever is AutoCloseable and close() is used;
                // older releases only offer release().
                if (Build.VERSION.SDK_INT >= 29) {
                    retriever.close()
                } else {
                    retriever.release()
                }
            }
        } catch (e: Exception) {
            // Fields set before the failure stay in the builder unless they are overwritten below.
            // For example, a title read before a failing duration is replaced by the file name,
            // while the artist is never set.
            AppUtils.logger().log(Log.ERROR, AppUtils.stackTraceString(e))
            metadataBuilder.setTitle(uri.path?.substringAfterLast("/"))
            MediaMetadataUtils.setDuration(metadataBuilder, "00:00")
            metadataBuilder.setFolderType(MediaMetadata.FOLDER_TYPE_NONE)
            metadataBuilder.setIsPlayable(true)
        }
        // The uri is stored in both the request metadata and the local configuration. The media id
        // equal to the uri string is what onGetItem matches against.
        return MediaItem.Builder()
            .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(uri).build())
            .setMediaMetadata(metadataBuilder.build())
            .setUri(uri)
            .setMediaId(uri.toString())
            .build()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the saved locale after a configuration change, such as a system language
        // switch, which would otherwise reset the service's resources.
        loadSavedLocale()
    }

    override fun onDestroy() {
        // The player is released before the session that wraps it. shutdown() lets queued item
        // loads finish but accepts no new ones.
        player.release()
        mediaLibrarySession.release()
        mediaItemsExecutor.shutdown()
        super.onDestroy()
    }

    inner class MediaLibraryCallback : MediaLibrarySession.Callback {
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            AppUtils.logger().log(Log.DEBUG, "onConnect: controllerVersion=${controller.controllerVersion} bundle=${Bundle(controller.connectionHints)}")
            // The remove-current command must be in the available commands, or the session rejects
            // it before onCustomCommand runs.
            val sessionCommands = ConnectionResult.DEFAULT_SESSION_AND_LIBRARY_COMMANDS.buildUpon().apply {
                add(SessionCommand("CUSTOM_ACTION_REMOVE_CURRENT", Bundle.EMPTY))
            }.build()
            return ConnectionResult.AcceptedResultBuilder(session).setAvailableSessionCommands(sessionCommands).setAvailablePlayerCommands(
                ConnectionResult.DEFAULT_PLAYER_COMMANDS
            ).build()
        }

        override fun onPostConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ) {
            AppUtils.logger().log(Log.DEBUG, "onPostConnect: controllerVersion=${controller.controllerVersion} bundle=${Bundle(controller.connectionHints)}")
        }

        override fun onDisconnected(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ) {
            AppUtils.logger().log(Log.DEBUG, "onDisconnected: controllerVersion=${controller.controllerVersion} bundle=${Bundle(controller.connectionHints)}")
        }

        /**
         * Returning RESULT_SUCCESS lets the session run the command itself. Returning an error
         * code tells the controller that the session did not run it, which is used here after the
         * service has already acted.
         */
        override fun onPlayerCommandRequest(
            session: MediaSession, controller: MediaSession.ControllerInfo, playerCommand: Int
        ): Int {
            AppUtils.logger().log(Log.DEBUG, "onPlayerCommandRequest: $playerCommand")
            when (playerCommand) {
                Player.COMMAND_PLAY_PAUSE -> {
                    // 完全歌曲播放完成后再点播放就没用了，所以需要通过seek将播放状态置为play
                    if (player.playbackState == Player.STATE_ENDED) {
                        player.seekTo(0L)
                        player.prepare()
                        // The service ran the command itself. Media3 1.5 controllers reject an info
                        // code (RESULT_INFO_SKIPPED) as a malformed result and then ignore every later
                        // player update, so an error code tells them the session did not run it.
                        return SessionError.ERROR_NOT_SUPPORTED
                    }
                }

                Player.COMMAND_SEEK_TO_PREVIOUS -> {
                    // This always moves to the previous item. Plain seekToPrevious would instead
                    // restart the current item once playback has passed a few seconds.
                    player.seekToPreviousMediaItem()
                    return SessionError.ERROR_NOT_SUPPORTED
                }
                Player.COMMAND_SEEK_TO_NEXT -> {
                    // The service performs the skip itself, and the error code keeps the session
                    // from running it a second time.
                    player.seekToNext()
                    return SessionError.ERROR_NOT_SUPPORTED
                }
            }
            return SessionResult.RESULT_SUCCESS
        }

        override fun onSetRating(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaId: String,
            rating: Rating
        ): ListenableFuture<SessionResult> {
            // Rating is not supported by either overload, so both answer with ERROR_NOT_SUPPORTED.
            AppUtils.logger().log(Log.DEBUG, "onSetRating: 4")
            return Futures.immediateFuture(SessionResult(SessionError.ERROR_NOT_SUPPORTED))
        }

        override fun onSetRating(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            rating: Rating
        ): ListenableFuture<SessionResult> {
            AppUtils.logger().log(Log.DEBUG, "onSetRating: 3")
            return Futures.immediateFuture(SessionResult(SessionError.ERROR_NOT_SUPPORTED))
        }

        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>
        ): ListenableFuture<MutableList<MediaItem>> {
            AppUtils.logger().log(Log.DEBUG, "onAddMediaItems: start 元素数量：${mediaItems.size}")
            val executorService = mediaItemsExecutor
            // The items are loaded on a shared single-thread executor, so this callback returns a
            // future instead of blocking the session thread.
            return executorService.submit(MediaItemsLoader(mediaItems, this@AudioPlayerService))
        }

        /**
         * 当有新的播放列表添加会执行这个
         */
        override fun onSetMediaItems(
            mediaSession: MediaSession, controller: MediaSession.ControllerInfo, mediaItems: MutableList<MediaItem>, startIndex: Int, startPositionMs: Long
        ): ListenableFuture<MediaSession.MediaItemsWithStartPosition> {
            // The default implementation passes the items through onAddMediaItems and keeps the
            // start index and position. New playlists are therefore loaded on the same executor.
            return super.onSetMediaItems(mediaSession, controller, mediaItems, startIndex, startPositionMs)
        }

        override fun onGetItem(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            mediaId: String
        ): ListenableFuture<LibraryResult<MediaItem>> {
            AppUtils.logger().log(Log.DEBUG, "onGetItem: ")
            // This is a linear search over a fresh copy of the queue. With duplicate ids the first
            // match wins, and an id not in the queue yields ERROR_BAD_VALUE.
            val lastIndex = getMediaItems(this@AudioPlayerService).indexOfFirst { it.mediaId == mediaId }
            val found = lastIndex != -1
            return Futures.immediateFuture(
                if (found) {
                    LibraryResult.ofItem(
                        getMediaItems(this@AudioPlayerService)[lastIndex],
                        null
                    )
                } else {
                    LibraryResult.ofError(SessionError.ERROR_BAD_VALUE)
                },
            )
        }

        override fun onGetChildren(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            // parentId, page and pageSize are ignored, so every parent returns the whole current
            // queue.
            return Futures.immediateFuture(
                LibraryResult.ofItemList(
                    getMediaItems(this@AudioPlayerService), params
                )
            )
        }

        override fun onGetLibraryRoot(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<MediaItem>> {
            AppUtils.logger().log(Log.DEBUG, "onGetLibraryRoot: ")
            // No library root is offered, so browsers that ask for one receive
            // ERROR_NOT_SUPPORTED.
            return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_NOT_SUPPORTED))
        }

        override fun onSearch(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<Void>> {
            AppUtils.logger().log(Log.DEBUG, "onSearch: ")
            return Futures.immediateFuture(
                LibraryResult.ofError(
                    SessionError.ERROR_NOT_SUPPORTED
                )
            )
        }

        override fun onGetSearchResult(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            query: String,
            page: Int,
            pageSize: Int,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<ImmutableList<MediaItem>>> {
            AppUtils.logger().log(Log.DEBUG, "onGetSearchResult: ")
            return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_NOT_SUPPORTED))
        }

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            AppUtils.logger().log(Log.DEBUG, "onCustomCommand: ${customCommand.customAction}")
            when {
                // Handles only the remove-current action; any other custom command returns
                // ERROR_NOT_SUPPORTED.
                customCommand.commandCode == SessionCommand.COMMAND_CODE_CUSTOM &&
                    customCommand.customAction == "CUSTOM_ACTION_REMOVE_CURRENT" -> {
                    // Take a queue [A,B,C] playing B at index 1: there is a next item, so playback
                    // moves to C and index 1 is removed, leaving [A,C] with C at index 1. When C
                    // at index 2 is playing, playback moves back to B and index 2 is removed.
                    // hasNextMediaItem follows the repeat mode, so with repeat-all even the last
                    // item counts as having a next one.
                    val lastIndex = player.currentMediaItemIndex

                    when {
                        player.hasNextMediaItem() -> {
                            player.seekToNext()
                            player.removeMediaItem(lastIndex)
                        }

                        player.hasPreviousMediaItem() -> {
                            player.seekToPreviousMediaItem()
                            player.removeMediaItem(lastIndex)
                        }

                        else -> {
                            // Only a single-item queue reaches this branch. The session is
                            // released and the service stops, while the player itself is released
                            // later in onDestroy.
                            mediaLibrarySession.release()
                            this@AudioPlayerService.stopSelf()
                        }
                    }
                    return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
                }

                else -> return Futures.immediateFuture(SessionResult(SessionError.ERROR_NOT_SUPPORTED))
            }
        }

        override fun onSubscribe(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String,
            params: LibraryParams?
        ): ListenableFuture<LibraryResult<Void>> {
            AppUtils.logger().log(Log.DEBUG, "onSubscribe: parentId=$parentId")
            // Children changes are announced right away with an item count of 0 whatever the queue
            // holds, so browsers then fetch the real list through onGetChildren.
            session.notifyChildrenChanged(parentId, 0, params)
            return Futures.immediateFuture(LibraryResult.ofVoid())
        }

        override fun onUnsubscribe(
            session: MediaLibrarySession,
            browser: MediaSession.ControllerInfo,
            parentId: String
        ): ListenableFuture<LibraryResult<Void>> {
            AppUtils.logger().log(Log.DEBUG, "onUnsubscribe: ")
            // Unsubscribing is not supported and returns ERROR_NOT_SUPPORTED.
            return Futures.immediateFuture(LibraryResult.ofError(SessionError.ERROR_NOT_SUPPORTED))
        }
    }

    /**
     * Copies the player's queue into a new list on every call, so callers get a snapshot that
     * later queue changes do not alter. In every call shown, the context argument is this service
     * itself.
     */
    private fun getMediaItems(context: AudioPlayerService): ArrayList<MediaItem> {
        val playList = arrayListOf<MediaItem>()
        for (index in (0 until context.player.mediaItemCount)) {
            val item = context.player.getMediaItemAt(index)
            playList.add(item)
        }
        return playList
    }

}
