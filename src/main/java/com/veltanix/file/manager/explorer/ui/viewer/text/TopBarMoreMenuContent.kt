package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.foundation.layout.y0_2
import androidx.compose.runtime.h_2
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.TFColors
import com.veltanix.file.manager.explorer.widget.TfButton
import composeutil.ComposableLambdaUtils
import app.filetype.FileAction

/**
 * moreEnable chooses the icon tint and is also passed through to TfButton.
 */
class TopBarMoreMenuContent(
    private val moreEnable: Boolean,
    private val showMenuPop: () -> Unit,
    private val dirty: Int,
    private val menuPopExpand: Boolean,
    private val dismissMenuPop: () -> Unit,
    private val disabledMenuList: List<FileAction>,
    private val onClickPop: (FileAction) -> Unit
) : Function3<y0_2, h_2, Int, Unit> {
    override fun invoke(
        scope: y0_2,
        composer: h_2,
        changed: Int
    ) {
        // When the change mask reports no changed inputs and the composer allows skipping, the
        // whole body is skipped.
        if ((changed and 0x51) == 0x10 && composer.q()) {
            composer.t()
            return
        }

        // The last three arguments are the Compose change masks and the default-parameter mask.
        TfButton(
            null,
            56.0f,
            56.0f,
            R.drawable.app_svg_menu_bottom_more,
            24.0f,
            24.0f,
            (if (moreEnable) {
                // Each branch opens a group with its own key, so Compose keeps the two branches'
                // slots apart.
                composer.e(-257087733)
                (composer.G(LocalColors) as TFColors).iconTint
            } else {
                composer.e(-257087704)
                (composer.G(LocalColors) as TFColors).disabled
            }).also {
                // Closes whichever group the chosen branch opened; without it the groups would be
                // unbalanced.
                composer.D()
            },
            false,
            0L,
            moreEnable,
            null,
            showMenuPop,
            ComposableLambdaUtils.composableLambda(
                composer,
                -490058748,
                MenuIconButtonContent(
                    menuPopExpand, dismissMenuPop, disabledMenuList, onClickPop, dirty
                )
            ),
            composer,
            ((dirty shl 24) and 0x70000000) or 0x361b0,
            ((dirty shr 9) and 0x70) or 0x180,
            1409
        )
    }
}
