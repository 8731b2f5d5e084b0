/*
 * Hosts the text document viewer. It reads a path from the launch intent and chooses a file
 * manager plus edit and selection flags by URI scheme. It stores these in the shared view model
 * and starts loading on an IO coroutine. The Compose content, flag collector, post-create
 * coroutine and back handler are all handed this activity and its view model. While the screen
 * exists, bottom-edge inset changes from the window are mirrored into view-model fields. Launcher
 * tags in-app opens, and onResume reports that source to statistics.
 */
package com.veltanix.file.manager.explorer.ui.viewer.text

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.activity.addCallback
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.veltanix.file.manager.explorer.base.utils.BottomEdgeController
import com.veltanix.file.manager.explorer.base.utils.putExtras
import com.veltanix.file.manager.explorer.data.TrustFileProvider
import com.veltanix.file.manager.explorer.ui.base.BaseFragment
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.utils.sendAppOpen
import com.veltanix.file.manager.explorer.utils.sendStatistics
import java.io.File
import java.io.FileInputStream
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TextEditorActivity : BaseFragment() {
    /**
     * Obtained through viewModels, so the instance survives configuration changes and is the one
     * every helper sees.
     */
    internal val viewModel by viewModels<TextEditorActivityViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchInLifecycleScope {
            // 拿自己的 window
            val edgeController = BottomEdgeController(window)
            // collectLatest drops an unfinished update when a newer inset state arrives.
            edgeController.state.collectLatest { bottomEdgeInfo ->
                viewModel.searchCount.value = bottomEdgeInfo.navHeightEnd.toInt()
                // For example, with navHeightEnd 48 and currBottomEdgeHeight 348, searchCount
                // becomes 48 and searchIndex 300.
                viewModel.searchIndex.value =
                    (bottomEdgeInfo.currBottomEdgeHeight - bottomEdgeInfo.navHeightEnd).toInt()
                // Once the animation has stopped with the edge still above navHeightEnd,
                // searchIndex is reset to 0 after 100 ms.
                if (!bottomEdgeInfo.running
                    && bottomEdgeInfo.currBottomEdgeHeight > bottomEdgeInfo.navHeightEnd
                ) {
                    window.decorView.postDelayed(
                        {
                            viewModel.searchIndex.value = 0
                        }, 100L
                    )
                }
            }
        }
    }

    /**
     * The new intent is not applied to this instance: it is relaunched as a fresh activity and
     * this one closes, so onContentReady runs again with the new extras.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        startActivity(intent)
        finish()
    }

    /**
     * The UI is the editor nav host, driven by the shared view model.
     */
    override fun createContent(): @Composable (() -> Unit) = {
        TextEditorNavHost(viewModel)
    }

    override fun onResume() {
        super.onResume()

        // Source 1 comes from Launcher; any other value, including the default 2 for intents
        // without the extra, counts as open_with.
        val value = if (fromSource == 1) "inapp" else "open_with"

        sendStatistics("document_view_pv", "from" to value)
    }

    /**
     * Starts at 1 and is overwritten in onContentReady from the ARGS_TAG_FROM extra.
     */
    private var fromSource: Int = 1

    override fun onContentReady() {
        val intent = intent
        // Both flags start true; the file and http branches keep them, and only a content URI
        // recomputes them.
        viewModel.apply {
            isEditMode.value = true
            isTextSelectable.value = true
        }

        // External intents lack this extra, so they read as 2 and also send an app-open event.
        fromSource = intent.getIntExtra(
            "ARGS_TAG_FROM",
            2
        )
        if (fromSource == 2) {
            sendAppOpen("open_with")
        }
        // The explicit extra wins over the intent data, so Launcher's string is used even if data
        // is set.
        val path = intent.getStringExtra("ARGS_TAG_URI")
            ?: intent.data?.toString()

        // On failure the activity finishes, but the collectors and back handler below are still registered
        run loadFile@{
            if (path.isNullOrEmpty()) {
                finish()
                return@loadFile
            }

            val uri = Uri.parse(path)
            val isEdit: Boolean
            // The scheme decides how the file will be reached. Content URIs set only the path and
            // flags, file or bare paths get a local file manager, and http URIs use a registered
            // network client. Any other scheme matches no branch and leaves filePath untouched.
            when (uri.scheme) {
                "content" -> {
                    // Only checks that the source can be opened; no content is read
                    isEdit = when (uri.scheme) {
                        null, "file" -> {
                            try {
                                FileInputStream(File(uri.path ?: "")).use {
                                }
                                true
                            } catch (e: Exception) {
                                false
                            }
                        }

                        "content" -> {
                            // Any exception, for example a SecurityException from a read-only
                            // grant, marks the document as not editable.
                            try {
                                // Opened for appending, so nothing is truncated or written.
                                contentResolver.openOutputStream(uri, "wa")?.use {
                                }
                                true
                            } catch (e: Exception) {
                                false
                            }
                        }

                        else -> false
                    }
                    viewModel.isEditMode.value = isEdit

                    val scheme = uri.scheme
                    val authority = uri.userInfo?.let {
                        "$it@media"
                    } ?: "media"

                    // Non-media content URIs are selectable only when they come from
                    // TrustFileProvider's authority. Media URIs depend on storage access instead:
                    // all-files access on Android 11 and later, READ_EXTERNAL_STORAGE before that.
                    val isSelectable = if (scheme == "content" && uri.authority != authority) {
                        uri.authority == TrustFileProvider.authority
                    } else if (scheme == "content" || scheme == "file" || scheme == null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            Environment.isExternalStorageManager()
                        } else {
                            ContextCompat.checkSelfPermission(
                                this,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) == PackageManager.PERMISSION_GRANTED
                        }
                    } else {
                        false
                    }
                    viewModel.isTextSelectable.value = isSelectable
                    viewModel.filePath = uri.toString()
                }

                null, "file" -> {
                    // The local manager is chosen from the path itself; a URI without a path
                    // yields "", which also leaves filePath empty and closes the screen below.
                    viewModel.fileManager = LocalFileManagerProvider.getManagerForPath(
                        this,
                        uri.path ?: ""
                    )
                    viewModel.filePath = uri.path ?: ""
                }

                "http" -> {
                    val netPath = uri.toString()
                    val netUri = Uri.parse(netPath)

                    val uuid = netUri.getQueryParameter("id")
                    val fileManager = uuid?.let { NetClientManager.findClientById(it) }?.fileManager
                    if (fileManager == null) {
                        finish()
                        return@loadFile
                    }

                    viewModel.fileManager = fileManager
                    viewModel.filePath = uri.toString()
                }
            }
            // With no path there is nothing to show, so the screen closes instead of loading.
            if (viewModel.filePath.isEmpty()) {
                finish()
            } else {
                // Loading runs on the view model's scope and the IO dispatcher, so a configuration
                // change does not cancel it and the main thread is not blocked.
                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.initDataCoroutine() }
            }
        }

        // Each helper gets this activity and runs until the lifecycle scope ends.
        launchInLifecycleScope { TextEditorFlagCollector(this@TextEditorActivity).collect() }
        launchInLifecycleScope { DoAfterCreatedCoroutine(this@TextEditorActivity).invokeSuspend() }

        onBackPressedDispatcher.run {
            // The callback is bound to this activity's lifecycle, so it is removed when the
            // activity is destroyed.
            addCallback(this@TextEditorActivity, onBackPressed = BackPressCallback(this@TextEditorActivity))
        }
    }

    object Launcher {
        /**
         * A null context does nothing; otherwise the editor starts tagged as an in-app open
         * (source 1) with the given URI string.
         */
        fun launch(
            context: Context?,
            uri: String
        ) {
            Objects.toString(context)
            context?.apply {
                val i = Intent(context, TextEditorActivity::class.java)
                    .apply {
                        putExtras(
                            "ARGS_TAG_FROM" to 1,
                            "ARGS_TAG_URI" to uri
                        )
                    }
                startActivity(i)
            }
        }
    }
}
