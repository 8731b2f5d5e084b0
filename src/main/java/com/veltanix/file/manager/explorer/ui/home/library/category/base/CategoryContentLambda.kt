package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.foundation.layout.g1_2
import androidx.compose.runtime.d0_2
import androidx.compose.runtime.h_2
import androidx.compose.ui.graphics.e0_2
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.TFColors
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.widget.NavBarForCategory
import app.filetype.ViewMode
import helpers.AppUtils
import modifiers.Backgrounds
import java.io.File
import kotlin.jvm.internal.Lambda

/**
 * Builds the category screen's bar. It reads the fragment's view model and selection and passes
 * them to NavBarForCategory, with one action object for each callback.
 */
class CategoryContentLambda(private val fragment: CategoryListFragment<CategoryListViewModel>) : Lambda<Unit>(2), Function2<h_2, Int, Unit> {

    override fun invoke(composer: h_2, changed: Int) {
        if ((changed and 0xB) == 2 && composer.q()) {
            composer.t()
        } else {
            val composeMarker = d0_2.a_5
            // The values read here are cast below, to ViewMode and Int. If the flows emit any
            // other type, those casts throw ClassCastException.
            val viewTypeState = AppUtils.collectAsState(fragment.viewModel.listConfig, composer)
            val checkedCountState = AppUtils.collectAsState(fragment.selection.checkedCount, composer)

            val modifier = g1_2.g(
                Backgrounds.background(
                    androidx.compose.ui.h_2.a_2.a,
                    (composer.G(LocalColors) as TFColors).background,
                    e0_2.a
                ),
                56
            )
            // title is worked out on every pass, but pathTitle below is only built when
            // composer.f() returns the h_2.a_2.a marker.
            val title = categoryName(fragment.viewModel.categoryType)

            // the path title is built once and kept in the composition
            composer.e(-492369756)
            var pathTitle = composer.f()
            if (pathTitle == h_2.a_2.a) {
                // Any category outside the five listed gives an empty prefix. removePrefix drops
                // one leading separator, so Image with currentPath "/DCIM/Camera" gives
                // "<Images>/DCIM/Camera". An empty path adds no slash.
                pathTitle =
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
                composer.y(pathTitle)
            }
            composer.D()

            NavBarForCategory(
                modifier,
                title,
                pathTitle as String,
                fragment.itemTypes,
                viewTypeState.value as ViewMode,
                CategoryChangedAction(fragment),
                fragment.viewModel.navBarState,
                ShowItemNamesDialogAction(fragment),
                ShowSelectionDialogAction(fragment),
                HideSelectionAction(fragment),
                ToggleSelectAllAction(fragment),
                ShowSelectionModeAction(fragment),
                fragment.viewModel.searchKeyword.value as String,
                ClearSearchAction(fragment),
                SearchTextChangeAction(fragment),
                ResetFilterAction(fragment),
                checkedCountState.value as Int >= 0,
                checkedCountState.value as Int,
                fragment.selection.itemCount(),
                DisableSelectionAction(fragment),
                ClearActionLambda(fragment),
                composer, 2101632, 0, 0, 0
            )
        }
    }
}
