/*
 * Runs a paste of previously prepared paths into a destination directory, reporting progress and
 * settling name clashes along the way. prepare stores the source list through the base class and
 * notes whether the source manager is a NetFileManager. pasteFiles then notes the same for the
 * destination, posts progress states on the "BUS_EVENT_PROGRESS_STATUS" event bus before, during
 * (through ProgressUpdater) and after the base paste, and shows a toast for the outcome. Clashes
 * go through DuplicateHandlerImpl, whose remembered choice lasts across files until reset.
 * updateButtonStates publishes two flows saying whether anything is queued and whether a given
 * destination accepts it.
 */
package com.veltanix.file.manager.explorer.widget.pastor

import bundle.showToast
import androidx.fragment.app.FragmentManager
import com.renrafen.lib.filemanager.base.FileManager
import com.renrafen.lib.filemanager.base.KdFileEntity
import com.renrafen.lib.filemanager.base.PasteManager
import com.renrafen.lib.filemanager.base.PasteManager.PasteState
import com.renrafen.lib.filemanager.base.PasteManager.State
import com.renrafen.lib.filemanager.base.getParentPath
import com.renrafen.lib.filemanager.base.isSubPathOf
import com.renrafen.lib.filemanager.base.joinPath
import com.renrafen.lib.filemanager.net.NetFileManager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R.string
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getFileExtension
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import com.veltanix.file.manager.explorer.widget.dialog.showOverwriteDialog
import app.filetype.FileCategory
import app.filetype.FileTypes
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import naming.generateUniqueName

/**
 * As a singleton, the queued paths, the net flags and the remembered clash choice are shared by
 * every caller until reset or the next prepare.
 */
internal object PasteController : PasteManager() {
    /**
     * Values for DuplicateHandlerImpl.duplicateAction: DISABLE means ask the user for each clash.
     */
    private const val DISABLE = 0
    private const val OVER_WRITE = 1
    private const val KEEP_BOTH = 2

    /**
     * Needed to show the overwrite dialog; while it is null, every clash that would need a prompt
     * resolves to null.
     */
    var dialogFragmentManager: FragmentManager? = null

    /**
     * True whenever pathList is non-empty, as set by updateButtonStates.
     */
    val canPasteFlow = MutableStateFlow(false)
    val canPasteHereFlow = MutableStateFlow(false)

    /**
     * Clearing the remembered choice makes the next paste prompt again instead of reusing an
     * earlier "apply to all".
     */
    override fun reset() {
        super.reset()
        duplicateHandler.duplicateAction = DISABLE
        canPasteFlow.value = false
    }

    override fun prepare(
        list: List<String>,
        srcFileManager: FileManager,
        cutMode: Boolean
    ) {
        super.prepare(list, srcFileManager, cutMode)
        // Read by ProgressUpdater to choose the speed sign, so prepare must run before pasteFiles.
        sourceIsNet = srcFileManager is NetFileManager
    }

    private var sourceIsNet = false
    private var destIsNet = false

    suspend fun pasteFiles(dstDir: String, fm: FileManager): Result<PasteState> {
        destIsNet = fm is NetFileManager
        // Closing the progress dialog cancels the paste by shutting down the executor and setting
        // canceled.
        ProgressDialogs.onDismiss = {
            // cancel execution by destroying executor
            progressExecutor?.shutdownNow()
            progressExecutor = null
            canceled = true
        }

        // 启动进度条
        val progress1 = ProgressDialogs.ProgressState(
            expanded = true,
            title = getStringSafe(string.app_Computing),
            auto = true,
        )
        LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(progress1)

        //执行粘贴
        val result = paste(dstDir, fm, ProgressUpdater)
        //关闭进度条
        val dismissAction = ProgressDialogs.ProgressState(
            expanded = false,
        )
        // The dismiss state is posted whatever the result, before any toast.
        LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(dismissAction)
        result.onSuccess {
            when (it.state) {
                State.Completed -> {
                    // A Completed state with nothing actually pasted is reported as an error
                    // rather than a success.
                    if (hasPastedItems(it)) {
                        showToast(string.app_toast_Paste_success, false)
                    } else {
                        showToast(string.app_toast_operate_error, false)
                    }
                }
                State.NoEnoughSpace -> {
                    showToast(string.app_Not_enough_free_storage, false)
                }
                else -> {}
            }
        }
        result.onFailure {
            showToast(string.app_toast_operate_error, false)
        }
        return result
    }


    /**
     * Turns each PasteState into a dialog update that counts files and folders together, e.g. 3
     * done of 10 gives progress 0.3 and the text "3/10".
     */
    private object ProgressUpdater : (PasteState) -> Unit {
        override fun invoke(state: PasteState) {
            state.toString()
            val done = state.pastedDirCount + state.pastedFileCount
            val total = state.totalFileCount + state.totalDirCount
            val ratio = done / total.toFloat()
            // Net-to-local speed gets a "+" prefix and local-to-net a "-"; otherwise there is no
            // sign.
            val sizeDes = if (sourceIsNet && !destIsNet) {
                "+"
            } else if (!sourceIsNet && destIsNet) {
                "-"
            } else {
                ""
            } + formatSize(1, state.bytesPerSecond) + "/s"
            val progress = ProgressDialogs.ProgressState(
                expanded = true,
                title = getStringSafe(string.app_Pasting),
                progress =  ratio,
                progressDisplay = getStringSafe(string.app_progress_with_num, "${done}/$total"),
                speedDisplay = sizeDes,
                auto = true,
            )
            LiveEventBus.get<Any>("BUS_EVENT_PROGRESS_STATUS").post(progress)
        }
    }

    private val duplicateHandler = DuplicateHandlerImpl()

    init {
        // Registers the handler with the base class so that clashes during paste are routed here.
        duplicatePathHandler = duplicateHandler
    }

    private class DuplicateHandlerImpl : DuplicatePathHandler {
        // 0 prompt
        // 1 overwrite
        // 2 keep both
        var duplicateAction: Int = DISABLE

        /**
         * Returns the target path for a clashing file, or null when the user cancels or no
         * FragmentManager is set.
         */
        override suspend fun resolveDuplicate(
            index: Int,
            total: Int,
            file: KdFileEntity,
            dstDir: String,
            dstFiles: List<String>
        ): String? {
            val nameWithoutExtension = file.nameWithoutExt
            val extension = file.ext
            // just need to rename
            if (file.path.getParentPath() == dstDir) {
                val newName = generateUniqueName(
                    nameWithoutExtension,
                    extension,
                    dstFiles
                )
                return dstDir.joinPath(newName)
            }
            // Suspends the paste until a dialog button resumes the continuation; each branch
            // resumes exactly once.
            return suspendCoroutine { cont ->
                when (duplicateAction) {
                    DISABLE -> dialogFragmentManager.let { fm ->
                        if (fm == null) cont.resume(null) else fm.showOverwriteDialog(
                            fileName = file.name,
                            isDir = file.isDirectory,
                            showExecuteAll = index < total - 1,
                            onClickCancel = {
                                cont.resume(null)
                            },
                            onClickBothKeep = { isMany ->
                                if (isMany) {
                                    // With "apply to all" ticked, later clashes skip the dialog
                                    // and take the KEEP_BOTH branch.
                                    duplicateAction = KEEP_BOTH
                                }
                                val newName = generateUniqueName(
                                    file.nameWithoutExt,
                                    file.ext,
                                    dstFiles
                                )
                                cont.resume(dstDir.joinPath(newName))
                            },
                            onClickReplace = { isMany ->
                                if (isMany) {
                                    // With "apply to all" ticked, later clashes overwrite without
                                    // asking.
                                    duplicateAction = OVER_WRITE
                                }
                                cont.resume(dstDir.joinPath(file.name))
                            })
                    }
                    OVER_WRITE -> cont.resume(dstDir.joinPath(file.name))
                    KEEP_BOTH -> {
                        val newName = generateUniqueName(
                            nameWithoutExtension,
                            extension,
                            dstFiles
                        )
                        cont.resume(dstDir.joinPath(newName))
                    }
                }
            }
        }
    }

    fun updateButtonStates(
        dstCategory: FileCategory?,
        dstPath: String?
    ) {
        // With nothing queued, both flags are left alone except canPasteFlow, and the destination
        // is not checked.
        if (pathList.isEmpty()) {
            canPasteFlow.value = false
            return
        } else {
            canPasteFlow.value = true
        }
        if (dstPath.isNullOrEmpty()) {
            canPasteHereFlow.value = false
            return
        }
        if (dstCategory == null) {
            canPasteHereFlow.value = false
            return
        }
        // Blocks a destination that is a source path or lies beneath one, such as a folder
        // pasted into itself or one of its subfolders.
        if (pathList.any { dstPath.isSubPathOf(it) }) {
            canPasteHereFlow.value = false
            return
        }
        // Media categories accept the paste only if every queued path's extension maps to that
        // category's code in FileTypes.categorize; a single mismatch disables it. Files and
        // Download accept anything, and every other category refuses.
        val enabled = when (dstCategory) {
            FileCategory.Audio ->
                pathList.all { FileTypes.categorize(it.getFileExtension()) == 5 }

            FileCategory.Image ->
                pathList.all { FileTypes.categorize(it.getFileExtension()) == 4 }

            FileCategory.Video ->
                pathList.all { FileTypes.categorize(it.getFileExtension()) == 6 }

            FileCategory.Files, FileCategory.Download -> true

            else -> false
        }
        canPasteHereFlow.value = enabled
    }
}
