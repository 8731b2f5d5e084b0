/*
 * Holds one ExoPlayer and the Compose state that the video viewer reads: title, play and loading
 * flags, progress texts, and menu and file-info visibility. While progressTimer runs a
 * ProgressTimerTask, each tick posts progressTask to mainHandler. progressTask copies the player's
 * position and duration into progress state, but only while controls are shown and no scrub is
 * under way. startHideUiTask schedules a 3-second coroutine that posts to controlsVisibleEvent.
 * updateViewportSize fits the video's aspect ratio into surfaceSize. onCleared cancels the timer
 * and then stops and releases the player.
 */
package com.veltanix.file.manager.explorer.ui.viewer.video

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.IntSize
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import com.veltanix.file.manager.explorer.base.ui.BaseViewModel
import com.veltanix.file.manager.explorer.data.entity.BaseFileEntity
import app.filetype.FileAction
import java.util.Timer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import extensions.formatTime

/**
 * The screen reads and writes these fields directly. The player is built once per view model and
 * released in onCleared.
 */
class VideoPlayerViewModel(
    appContext: Application,
    savedStateHandle: SavedStateHandle
) : BaseViewModel(appContext, savedStateHandle) {
    
    // ===== 以下属性属内部动画时使用到的变量，因此提取到此处 =====
    /**
     * 顶部显示/隐藏动画
     */
    val isTopVisible = mutableStateOf(true)
    /**
     * 底部显示/隐藏动画
     */
    val isBottomVisible = mutableStateOf(true)
    /**
     * 菜单列表
     */
    var menuItems = emptyList<FileAction>()
    /**
     * 视频列表
     */
    var playlist = listOf<BaseFileEntity>()

    /**
     * exoplayer播放
     */
    val player = ExoPlayer.Builder(appContext)
        .setWakeMode(C.WAKE_MODE_NETWORK) // 保持CPU唤醒，防息屏停止播放
        .build()
    
    /**
     * 当前视频
     */
    val selectedItem = mutableStateOf<BaseFileEntity?>(null)
    /**
     * 顶部底部控制显示隐藏事件
     */
    val controlsVisibleEvent = MutableLiveData(false)
    // ===== 以下属性用于驱动UI更新，如播放暂停条上的暂停状态按钮，重组时会重新生成render，因此需要提取到此处 =====
    /**
     * 文件名称
     */
    val titleState = mutableStateOf("")
    /**
     * 底部控制条显示隐藏状态
     */
    val controlsVisible = mutableStateOf(false)
    /**
     * 底部暂停按钮加载状态
     */
    val isLoading = mutableStateOf(false)
    /**
     * 视频播放暂停状态
     */
    val isPlaying = mutableStateOf(false)
    /**
     * 视频播放视口大小
     */
    val viewportSize = mutableStateOf(IntSize(0, 0))
    /**
     * surface容器大小
     */
    var surfaceSize = Size(0, 0)
    /**
     * 视频大小
     */
    var videoSize: VideoSize = VideoSize.UNKNOWN
    
    /**
     * 当前子标题
     */
    val subtitle = mutableStateOf("")
    /**
     * 进度条进度值
     */
    val progress = mutableStateOf(0f)
    /**
     * 进度文本
     */
    val positionText = mutableStateOf("00:00")
    
    /**
     *  总时长文本
     */
    val durationText = mutableStateOf("00:00")
    /**
     * 菜单显示/隐藏状态
     */
    val isMenuShowing = mutableStateOf(false)
    /**
     * 文件信息显示/隐藏状态
     */
    val isFileInfoShowing = mutableStateOf(false)
    /**
     * 文件信息
     */
    val fileInfo = mutableStateOf<BaseFileEntity?>(null)
    /**
     * 布局大小
     */
    val layoutFlow = MutableStateFlow<IntArray?>(intArrayOf(0, 0, 0, 0))
    /**
     * 播放进度定时器
     */
    var progressTimer: Timer? = null
    /**
     * 用于延迟隐藏顶部底部控制条
     */
    var hideUiJob: Job? = null
    /**
     * 拖动时不更新进度条
     */
    var isScrubbing = false
    /**
     * 显示文件信息时控制条是否处于显示状态
     */
    var uiWasVisible = false
    /**
     * ProgressTimerTask runs progressTask through this handler, so the timer thread never reads
     * the player or writes Compose state itself.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 进度定时任务
     */
    val progressTask: () -> Unit = {
        val position = player.currentPosition
        val duration = player.duration
        /*
        * 拖动进度条期间、控制条隐藏时不更新
        * */
        if (!isScrubbing && isControlsVisible()) {
            // Both texts are refreshed on every tick, so durationText updates once the player
            // knows the duration.
            positionText.value = position.formatTime()
            durationText.value = duration.formatTime()
            // coerceAtLeast(1L) keeps the divisor positive. For example, position 30000 with
            // duration 120000 gives 0.25, and a duration of 0 divides by 1.
            progress.value = (position.toFloat() / duration.coerceAtLeast(1L))
        }
    }

    /**
     * 获取视频uri
     */
    val videoUri: Uri?
        get() = player.currentMediaItem?.localConfiguration?.uri

    /**
     * 获取文件名称
     */
    fun getTitle(): String {
        return titleState.value
    }

    /**
     * 获取控制条显示隐藏状态
     */
    fun isControlsVisible(): Boolean {
        return controlsVisible.value
    }
    /**
     * 切换播放/暂停状态
     */
    fun togglePlayPause() {
        // 处理播放完毕情况
        if (player.playbackState == Player.STATE_ENDED) {
            // Once playback has ended, seeking to 0 on the same item lets play() below restart it
            // instead of leaving the player in the ended state.
            player.seekTo(player.currentMediaItemIndex, 0L)
        }
        // 处理异常播放状态，解决播放失败后再重新播放
        if (player.playbackState == Player.STATE_IDLE) {
            // From the idle state, for example after an error, the player is prepared again;
            // play() is not called on this path.
            player.prepare()
        } else {
            player.play()
        }
        // Every toggle restarts the auto-hide countdown.
        startHideUiTask()
    }

    /**
     * 隐藏播放错误提示（切换视频时）
     */
    fun hideUi() {
        titleState.value = ""
    }
    /**
     * 更新视图端口大小（计算16:9等实际画面尺寸）
     * */
    fun updateViewportSize() {
        val containerW = surfaceSize.width
        val containerH = surfaceSize.height

        // Both ratios are width divided by height, so a larger value means a wider shape.
        val containerAspectRatio = containerW.toFloat() / containerH
        val videoAspectRatio = videoSize.width.toFloat() / videoSize.height

        val viewportWidth: Int
        val viewportHeight: Int

        // Example: a 1920x1080 container (1.78) with a 4:3 video (1.33) takes this branch, giving
        // 1440x1080. A 1080x1920 container with a 16:9 video goes to the else branch, giving
        // 1080x607.
        if (containerAspectRatio > videoAspectRatio) {
            // 容器太宽，高度填满
            viewportHeight = containerH
            viewportWidth = (containerH * videoAspectRatio).toInt()
        } else {
            // 容器太高，宽度填满
            viewportWidth = containerW
            viewportHeight = (containerW / videoAspectRatio).toInt()
        }
        // Each side is clamped to at least 1, so the viewport is never zero-sized.
        viewportSize.value = IntSize(
            width = viewportWidth.coerceAtLeast(1),
            height = viewportHeight.coerceAtLeast(1)
        )
    }

    /**
     * 启动隐藏控制条定时任务
     */
    fun startHideUiTask() {
        // 显示后任务重新计时
        hideUiJob?.cancel()
        // A new countdown starts only while the controls are shown and no menu, file-info dialog
        // or scrub is active. Otherwise the cancel above simply drops any pending one.
        if (isControlsVisible() &&
            !isMenuShowing.value &&
            !isFileInfoShowing.value && !isScrubbing) {
            hideUiJob = viewModelScope.launch {
                delay(3000L)
                // postValue hands the event to the main thread; whatever observes
                // controlsVisibleEvent decides what true means.
                controlsVisibleEvent.postValue(true)
            }
        }
    }

    /**
     * 显示正在播放的文件信息
     * */
    fun showFileInfoDialog() {
        viewModelScope.launch {
            // If the current index lies outside playlist, the coroutine ends without changing
            // anything.
            val entity = playlist.getOrNull(player.currentMediaItemIndex) ?: return@launch
            if (isControlsVisible()) {
                // This records that the controls were visible when the dialog opened; nothing in
                // this method resets the flag.
                uiWasVisible = true
            }
            player.pause()
            startHideUiTask()
            fileInfo.value = entity
            isFileInfoShowing.value = true
            // This second call runs after isFileInfoShowing is true, so it cancels any job the
            // first call launched and starts no new one.
            startHideUiTask()
        }
    }

    /**
     * 同步播放器播放状态
     */
    fun syncPlaybackState() {
        // Copies the player's current flags into Compose state for the pause button and its
        // loading indicator.
        isPlaying.value = player.isPlaying
        isLoading.value = player.isLoading
    }

    override fun onCleared() {
        // The timer is cancelled before the player is released, so it schedules no further
        // progress reads.
        progressTimer?.cancel()
        player.stop()
        player.release()
    }
}
