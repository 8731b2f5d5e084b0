/*
 * Runs extraction of one archive from the UI: it asks for a password when the archive needs one,
 * settles each name clash through an overwrite dialog or a remembered choice, streams progress to
 * a progress dialog over an event bus, and turns the outcome into toasts and a media refresh. The
 * duplicate-name handler is installed in init, so every extract call uses it, and the fragment
 * manager hosts every dialog. An apply-to-all choice is kept in the handler, so it lasts across
 * this controller's later clashes.
 */
package com.veltanix.file.manager.explorer.utils.file

import bundle.showToast
import android.content.res.Resources
import android.util.TypedValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.fragment.app.FragmentManager
import com.renrafen.lib.filemanager.base.getExtension
import com.renrafen.lib.filemanager.base.stripExtension
import com.renrafen.lib.filemanager.zip.State
import com.renrafen.lib.filemanager.base.getFileName
import com.renrafen.lib.filemanager.local.media.MediaRepository
import com.renrafen.lib.filemanager.zip.extract.FileExtractor
import com.renrafen.lib.filemanager.zip.extract.ZipEntry
import com.jeremyliao.liveeventbus.LiveEventBus
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.getStringSafe
import com.veltanix.file.manager.explorer.base.widget.dialog.ComposeDialog
import com.veltanix.file.manager.explorer.widget.dialog.ProgressDialogs
import com.veltanix.file.manager.explorer.widget.dialog.showOverwriteDialog
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import naming.generateUniqueName

/**
 * 解压控制器
 *
 *  1.处理解压前弹窗密码输入
 *  2. 处理解压过程中同名文件处理，记住用户选择
 *  3. 执行解压操作
 *  5. 解压后更新指定的文件列表
 */
class ExtractionController(
    private val fragmentManager: FragmentManager,
    private  val scope: CoroutineScope,
    srcFilePath: String,
) {
    /**
     * Created once from the source path; both extract and the duplicate handler work on this
     * instance.
     */
    private val extractor = FileExtractor(srcFilePath)

    init {
        extractor.duplicateNameHandler = object : FileExtractor.DuplicateNameHandler {
            // Starts at 0, so clashes ask the user until apply-to-all is ticked on the keep-both
            // or replace button.
            var duplicateMode = 0 // 0代表显示弹窗，1代表覆盖，2代表重命名
            // Returns the name the clashing entry is written under, or null when the user cancels
            // or the mode is unknown.
            override suspend fun onDuplicateName(
                current: Int,
                total: Int,
                entry: ZipEntry,
                destFileNames: List<String>,
            ): String? {

                // Suspends until a dialog callback resumes the continuation, each with its own
                // result.
                suspend fun showDialog(): String? {
                    val path = entry.pathInArchive
                    // The apply-to-all option shows only while current is below total - 1, e.g.
                    // with total 5 it shows for current 3 but not for current 4.
                    return suspendCoroutine { cont ->
                        fragmentManager.showOverwriteDialog(
                            path.getFileName(),
                            entry.isDir,
                            showExecuteAll = current < total - 1,
                            onClickCancel = {
                                cont.resume(null)
                            },
                            onClickBothKeep = {
                                if (it) duplicateMode = 2
                                val newName = generateUniqueName(
                                    path.stripExtension(),
                                    path.getExtension(),
                                    destFileNames
                                )
                                cont.resume(newName)
                            },
                            onClickReplace = {
                                if (it) duplicateMode = 1
                                cont.resume(path.getFileName())
                            }
                        )
                    }
                }

                // Mode 1 keeps the archive's file name so the existing file is replaced; mode 2
                // builds a name from stem and extension that is not in destFileNames, without
                // asking.
                return when (duplicateMode) {
                    0 -> showDialog()
                    1 -> {
                        entry.pathInArchive.getFileName()
                    }
                    2 -> {
                        val path = entry.pathInArchive
                        generateUniqueName(
                            path.stripExtension(),
                            path.getExtension(),
                            destFileNames
                        )
                    }
                    else -> null
                }
            }
        }

    }

    /**
     * Returns true only when extraction completes with at least one extracted entry; a rejected
     * password, cancellation, lack of space, an empty result or an error all give false.
     */
    suspend fun extract(destDirPath: String): Boolean {
        // 解压之前需要弹窗输入密码
        if (extractor.passwordRequired) {
            // PasswordDialogWrapper receives the continuation and resumes it; false ends the call
            // before any progress dialog opens.
            val isPwdValid = suspendCoroutine<Boolean> { cont ->
                val password = mutableStateOf(TextFieldValue())
                val dialogError = mutableStateOf("")
                ComposeDialog().apply {
                    // 24 dp converted to pixels with the system display metrics.
                    widthMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics).toInt()
                    content = {
                        PasswordDialogWrapper(password,dialogError, this, extractor, scope, cont).invoke()
                    }
                }.showSafely(fragmentManager)
            }
            if (!isPwdValid) {
                return false
            }
        }
        // Set before extraction so dismissing the progress dialog sets the extractor's canceled
        // flag; this shared callback is replaced on every call.
        ProgressDialogs.onDismiss = {
            extractor.canceled = true
        }
        LiveEventBus.get<ProgressDialogs.ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
            ProgressDialogs.ProgressState(
                expanded = true,
                title = getStringSafe(R.string.app_Computing),
                auto = true,
            )
        )

        val result = extractor.extract(destDirPath) { progress ->
            progress.toString()
            // Files and directories count alike, e.g. 3 files and 1 directory done out of 8
            // entries gives 4/8 and progress 0.5.
            val total = progress.totalFileCount + progress.totalDirCount
            val num = progress.fileCount + progress.dirCount
            LiveEventBus.get<ProgressDialogs.ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
                ProgressDialogs.ProgressState(
                    expanded = true,
                    title = getStringSafe(R.string.app_Extracting),
                    progress = num / total.toFloat(),
                    progressDisplay = getStringSafe(R.string.app_progress_with_num, "$num/$total"),
                    speedDisplay = "${formatSize(1, progress.bytesPerSecond)}/s",
                    auto = true,
                )
            )
        }
        // Collapses the progress dialog whatever the outcome, before any toast.
        LiveEventBus.get<ProgressDialogs.ProgressState>("BUS_EVENT_PROGRESS_STATUS").post(
            ProgressDialogs.ProgressState(expanded = false)
        )

        if (result.isSuccess) {
            when (result.getOrThrow().state) {
                State.Completed -> {
                    // 更新指定文件
                    val entries = result.getOrThrow().extractSuccessList
                    // Only non-directory paths go to the media repository as additions; a
                    // Completed run with an empty list shows no toast and returns false.
                    if (entries.isNotEmpty()) {
                        MediaRepository.notifyDeleteAndAdd(
                            pathsAdd = entries.filter { !it.isDir }.map { it.pathExtractTo }
                        )
                        showToast(R.string.app_toast_extraction_successful, false)
                        return true
                    }
                }
                State.Canceled -> showToast(R.string.app_toast_extraction_canceled, false)
                State.NoEnoughSpace -> showToast(R.string.app_Not_enough_free_storage, false)
                else -> {}
            }
        }

        // A failed Result shows a generic error toast; other successful states show nothing.
        if (result.exceptionOrNull() != null) {
            showToast(R.string.app_toast_operate_error, false)
        }

        return false
    }


}
