/*
 * Draws the category screen's top bar in Compose. It reads the list view type, the checked count
 * and the selection mode as state, so changes to those flows recompose it. It then passes them to
 * NavBarForCategory, together with the category title, a path title and a set of action objects
 * bound to the fragment.
 */
package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import app.filetype.FileCategory
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.widget.NavBarForCategory
import app.filetype.ViewMode
import java.io.File

/**
 * Holds the fragment whose view model, selection and actions feed the bar.
 */
class CategoryContentLambda(private val fragment: CategoryListFragment<*>) {

    @Composable
    fun invoke() {
            // collectAsState subscribes to each flow while this composable stays in the
            // composition and returns its latest value as State.
            val viewTypeState = fragment.viewModel.viewTypeFlow.collectAsState()
            val checkedCountState = fragment.selection.checkedCount.collectAsState()
            val selectionModeState = fragment.selection.selectionModeFlow.collectAsState()

            // The bar gets the theme background with square corners at a fixed height.
            val modifier = Modifier.background(
                    LocalColors.current.background,
                    RectangleShape
                ).height(
                56.dp
            )
            // title is worked out on every pass, but pathTitle below is only built when
            // the composition first runs (remember keeps it).
            val title = fragment.viewModel.categoryType.categoryName()

            // the path title is built once and kept in the composition
            val pathTitle = remember {
                    // The category's display string is joined to the current path, with the path's
                    // leading separator swapped for "/". For example, an Image category at path
                    // /Camera gives the Images string followed by /Camera. Other categories start
                    // from an empty string.
                    when (fragment.viewModel.categoryType) {
                        FileCategory.Image -> fragment.getString(R.string.app_Images)
                        FileCategory.Video -> fragment.getString(R.string.app_Videos)
                        FileCategory.Audio -> fragment.getString(R.string.app_Audio)
                        FileCategory.Document -> fragment.getString(R.string.app_Documents)
                        FileCategory.Archive -> fragment.getString(R.string.app_Archives)
                        else -> ""
                    } + if (fragment.viewModel.currentPath.isNotEmpty())
                        "/" + fragment.viewModel.currentPath.removePrefix(File.separator)
                    else ""
            }

            // The action objects passed here are created anew on each recomposition, and each
            // keeps a reference to the fragment.
            NavBarForCategory(
                modifier,
                title,
                pathTitle as String,
                fragment.itemTypes,
                viewTypeState.value as ViewMode,
                fragment.CategoryChangedAction,
                fragment.viewModel.listConfig,
                ShowItemNamesDialogAction(fragment),
                ShowSelectionDialogAction(fragment),
                HideSelectionAction(fragment),
                ToggleSelectAllAction(fragment),
                ShowSelectionModeAction(fragment),
                fragment.viewModel.searchKeyword.value as String,
                ClearSearchAction(fragment),
                SearchTextChangeAction(fragment),
                fragment.ResetFilterAction,
                // The count bar stands in for the top bar while rows are being selected.
                selectionModeState.value,
                checkedCountState.value as Int,
                fragment.selection.itemCount,
                fragment.DisableSelectionAction,
                fragment.ClearActionLambda,
            )
    }
}
