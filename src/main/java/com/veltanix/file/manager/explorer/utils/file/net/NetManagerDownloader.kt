/*
 * Copies one remote file into a fresh folder under the app's external cache and reports progress
 * over LiveEventBus. downloadToCache first calls prepare with the single path and then pasteToDir.
 * pasteToDir wires the dialog's dismiss action to cancellation, posts an expanded state, runs the
 * inherited paste with ProgressReporter as its callback, and posts a collapsed state once paste
 * returns. ProgressReporter turns each PasteState it receives into a dialog state on the same bus
 * key.
 */
package com.veltanix.file.manager.explorer.utils.file.net

import common.AppUtils
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.base.PasteManager
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.local.manager.LocalNormalFileManager
import com.renrafen.lib.filemanager.net.NetFileManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import java.io.File

/**
 * 此类用于将路径所代表文件下载至[path]所代表的文件下。
 * 添加了进度
 */
object NetManagerDownloader : PasteManager() {
    /**
     * 将[path]所代表的文件下载到应用Cache目录。
     *
     * 带进度
     *
     * 之后调用者可以直接使用io方式读取或者其它，但之后需要删除目录。
     *
     * @return 如果为null，则复制失败。否则返回复制后的位置路径，之后调用者可以直接使用io方式读取或者其它，但之后需要删除目录。
     */
    suspend fun downloadToCache(path: String, manager: NetFileManager): String? {
        val list = listOf(path)
        // prepare must run before pasteToDir, because paste takes no source argument and works on
        // whatever was prepared.
        prepare(list, manager, false)
        // The millisecond timestamp gives each download its own folder, which the caller must
        // delete when done.
        val cacheDir = File(
            AppUtils.getApp().externalCacheDir!!,
            "net-" + System.currentTimeMillis()
        )
        cacheDir.mkdirs()
        val result = pasteToDir(cacheDir.absolutePath, LocalNormalFileManager)
        if (!result.isSuccess) {
            return null
        }
        // A successful paste that copied zero files, such as one that copied only folders, still
        // counts as failure here.
        if (result.getOrThrow().pastedFileCount <= 0) {
            return null
        }
        // The returned path is the cache folder joined with the name that getFileName takes from
        // the source path.
        return cacheDir.absolutePath + "/" + path.getFileName()
    }

    suspend fun pasteToDir(desDirectory: String, desFileManager: FileManager): Result<PasteState> {
        // Dismissing the dialog stops the progress executor and sets the inherited canceled flag.
        ProgressDialogs.onDismiss = {
            progressExecutor?.shutdownNow()
            progressExecutor = null
            canceled = true
        }
        val state = ProgressDialogs.ProgressState(
            expanded = true,
            title = getStringSafe(R.string.app_Computing),
            auto = true
        )
        LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(state)
        val re = paste(desDirectory, desFileManager, ProgressReporter)
        // Collapses the dialog once paste returns, whether its Result is a success or a failure.
        val state2 = ProgressDialogs.ProgressState(expanded = false)
        LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(state2)
        return re
    }

    private object ProgressReporter : (PasteState) -> Unit {
        override fun invoke(it: PasteState) {
            it.toString()
            // Files and folders count together. For example, 3 files and 1 folder pasted out of 8
            // items gives progress 0.5 and the text "4/8".
            val current = (it.pastedFileCount + it.pastedDirCount)
            val total = (it.totalFileCount + it.totalDirCount)
            val state = ProgressDialogs.ProgressState(
                true,
                getStringSafe(R.string.app_Downloading),
                progress = current / total.toFloat(),
                progressDisplay = getStringSafe(R.string.app_progress_with_num, "$current/$total"),
                speedDisplay = "+" + formatSize(1, it.bytesPerSecond) + "/s",
                auto = true
            )
            LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(state)
        }
    }
}
