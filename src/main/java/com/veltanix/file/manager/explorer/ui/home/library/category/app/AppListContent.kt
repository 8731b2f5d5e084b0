package com.veltanix.file.manager.explorer.ui.home.library.category.app

import androidx.compose.animation.core.k0_2
import androidx.compose.foundation.layout.g1_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.d0_2
import androidx.compose.ui.Modifier
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.TFColors
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.FileSorter
import com.veltanix.file.manager.explorer.widget.NavBarForCategory
import common.AppUtils
import app.filetype.FileCategory
import app.filetype.ToolbarAction
import app.filetype.ViewMode
import kotlin.jvm.internal.Lambda
import modifier.BackgroundModifier

class AppListContent(
    private val fragment: CategoryAppFragment,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping
        if ((changed and 0xB) == 0x2 && composer.q()) {
            composer.t()
        } else {
            d0_2.a_5
            CategoryAppFragment.STATE_INDEX
            val groupPathView = AppUtils.collectAsState(k0_2.y(fragment.viewModel.viewMode), composer)
            val preferHeightPathView = AppUtils.collectAsState(fragment.viewModel.selectedCount, composer)
            val preferTopHeightPathView = AppUtils.collectAsState(fragment.viewModel.totalCount, composer)
            NavBarForCategory(

                g1_2.g(
                    g1_2.f(
                        BackgroundModifier.background(
                            Modifier,
                            (composer.G(LocalColors) as TFColors).backgroundGray,
                            androidx.compose.ui.graphics.e0_2.a
                        )
                    ), 56
                ),
                categoryName(FileCategory.App),
                null,
                AppUtils.listOf(*arrayOf<ToolbarAction>()),
                groupPathView.value as ViewMode,
                ToggleViewModeAction(fragment),
                fragment.viewModel.sorter.value as FileSorter,
                null,
                null,
                RefreshMediaAndApkAction(fragment),
                NotifyParentRefreshAction(fragment),
                null,
                fragment.viewModel.searchQuery(),
                ClearSearchAction(fragment),
                SearchQueryUpdater(fragment),
                RefreshAppsAction(fragment),

                (preferHeightPathView.value as Number).toInt() >= 0,
                (preferHeightPathView.value as Number).toInt(),
                (preferTopHeightPathView.value as Number).toInt(),
                ReloadAppsAction(fragment),
                ScrollToTopAction(fragment),
                composer,
                0x200C00,
                0,
                0,
                0x984
            )
        }
    }
}
