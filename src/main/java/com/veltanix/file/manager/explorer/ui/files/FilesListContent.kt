package com.veltanix.file.manager.explorer.ui.files

import androidx.compose.runtime.Composer
import com.veltanix.file.manager.explorer.widget.FileListBottomMenuGroup

/**
 * Renders the bottom menu group from the operate view model's current state.
 */
class FilesListContent(
    private val fragment: FileListFragment,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips recomposition when inputs are unchanged and the composer allows skipping.
        if (((changed and 0xb) == 0x2) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // A fresh handler is built on every recomposition. All of them act on the same
            // fragment, so behaviour is identical.
            FileListBottomMenuGroup(
                    fragment.operateViewModel.menuActions.value,
                    null,
                    0.0f,
                    fragment.operateViewModel.barItems.value,
                    fragment.operateViewModel.selectionActions.value,
                    fragment.operateViewModel.dialogItems.value,
                    MenuActionHandler(fragment),
                    composer,
                    0x49008,
                    6)
        }
    }
}
