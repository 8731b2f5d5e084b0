package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.foundation.layout.g1_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.veltanix.file.manager.explorer.widget.FileListActionBar
import com.veltanix.file.manager.explorer.widget.dialog.FileDialogs
import app.filetype.ViewMode
import kotlin.jvm.internal.Lambda

/**
 * Action bar content lambda for the file list fragment.
 * Reads view mode and selection state, then renders the FileListActionBar.
 * @param fragment The parent fragment providing all ViewModels and callbacks
 */
class FileListContentLambda(
    private val fragment: FileListFragment
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, changed: Int) {
        // Uses the same skip rule as the other composable lambdas, closing the group when skipped.
        if ((changed and 0x0b) != 2 || !composer.skipping) {
            val index = FileListFragment.DEFAULT_INDEX
            val viewModeState = n6.a_2.Y(fragment.getFileViewModel().getViewMode(), composer)
            val selectedIndexState = n6.a_2.Y(fragment.getListStateModel().selectedIndex, composer)
            val modifier = g1_2.g(
                g1_2.e(
                    Modifier,
                    1.0f
                ),
                40
            )
            FileListActionBar(
                modifier,
                fragment.rootPath,
                fragment.getOperateViewModel().pathSegments.value as List<*>,
                viewModeState.value as ViewMode,
                ClickEventHandler(fragment),
                fragment.getOperateViewModel().pendingItems.value as List<*>,
                fragment.getFileViewModel().listConfig,
                ShowDialogAction(fragment),
                {
                    // The new folder dialog gets the display names of the current file items, and
                    // runs with the child fragment manager and the lifecycle scope.
                    val dialogContext = fragment.childFragmentManager
                    val scope = fragment.lifecycleScope
                    FileDialogs.showNewFolderDialog(
                        dialogContext,
                        kotlin.collections.p_2.U1(fragment.getListStateModel().listState.fileItems).map { item ->
                            item.file.displayName
                        },
                        { newName ->
                            val index = FileListFragment.DEFAULT_INDEX
                            fragment.getOperateViewModel().createNewDir(newName)
                        },
                        scope
                    )
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    // The refresh callbacks passed here all use the flags false, true.
                    fragment.getFileViewModel().refresh(false, true)
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    // Select mode is toggled by negating its current value.
                    fragment.getListStateModel().setSelectMode(!fragment.getListStateModel().isSelectMode())
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    fragment.getFileViewModel().refresh(false, true)
                },
                fragment.getFileViewModel().getDisplayState(),
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    fragment.getFileViewModel().openSearch()
                },
                { query ->
                    val index = FileListFragment.DEFAULT_INDEX
                    fragment.getFileViewModel().search(query)
                },
                {
                    val index = FileListFragment.DEFAULT_INDEX
                    fragment.getFileViewModel().getDisplayState()
                    fragment.getFileViewModel().refresh(false, true)
                },
                (selectedIndexState.value as Number).toInt() >= 0,
                (selectedIndexState.value as Number).toInt(),
                fragment.getListStateModel().getSelectionInfo(),
                DismissSelectionAction(fragment),
                RefreshAction2(fragment),
                composer,
                2359814, 0, 0, 0
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
