package com.veltanix.file.manager.explorer.ui.viewer.image

import androidx.compose.animation.core.k0_2
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.t_2
import com.veltanix.file.manager.explorer.base.ui.BaseComposeUtils
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.widget.toolbar.ToolbarKt

class ToolbarContent(
    private val activity: ImageViewerActivity
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Same skip rule as the bottom menu: redraw unless inputs are unchanged and skipping is
        // allowed.
        if ((changed and 11) != 2 || !composer.skipping) {
            val borderSize = BaseComposeUtils.borderSizeState(composer)
            // The title comes from viewModel.title, which PageChangeCallback sets on each page
            // selection.
            ToolbarKt.toolbar(
                null,
                activity.viewModel.title.value,
                0,
                composer.consume(LocalColors).imageCoverColor,
                t_2.c,
                k0_2.f(1308622847),
                borderSize.value.toFloat(),
                null,
                null,
                composer, 221184, 389
            );
            return;
        };
        composer.skipToGroupEnd();
    }
}
