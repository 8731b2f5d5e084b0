package com.veltanix.file.manager.explorer.ui.home.library.category.base

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup
import common.AppUtils

class BottomBarComposable(
    private val navHeight: State<Float>,
    private val navPreferHeight: State<Float>,
    private val fragment: CategoryListFragment<CategoryListViewModel>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            FileListBottomMenuGroup(
                AppUtils.actionListOf(),
                null,
                navHeight.value - navPreferHeight.value,
                fragment.getFileViewModel().barItems.value,
                fragment.getBottomMenuState(),
                fragment.getFileViewModel().dialogItems.value,
                MenuActionHandler(fragment),
                composer,
                299014,
                2
            )
        }
    }

}
