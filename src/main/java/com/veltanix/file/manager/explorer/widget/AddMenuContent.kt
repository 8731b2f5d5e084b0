package com.veltanix.file.manager.explorer.widget

import androidx.compose.foundation.layout.g1_2
import androidx.compose.foundation.layout.o_2
import androidx.compose.foundation.t_2
import androidx.compose.material.o0_2
import androidx.compose.runtime.d0_2
import androidx.compose.runtime.h_2
import androidx.compose.runtime.j1_2
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFColors
import com.veltanix.file.manager.explorer.ui.theme.TFTypography
import helpers.DrawableUtils
import modifiers.ComposableLambdaUtils

/**
 * Builds the add menu's two rows, "New file" and "New folder". Each row is 120 wide, padded with
 * 12 and 7, and uses the textStyleContent1 style and font2 color.
 */
class AddMenuContent(
    private val addMenuExpanded: j1_2<Boolean>,
    private val onClickNewFile: () -> Unit,
    private val dirty: Int,
    private val onClickNewDir: () -> Unit
) : (o_2, h_2, Int) -> Unit {
    override fun invoke(scope: o_2, composer: h_2, flags: Int) {
        // When flags masked with 0x51 equal exactly 16 and composer.q() is true, only composer.t()
        // runs and neither row is emitted.
        if ((flags and 0x51) == 16 && composer.q()) {
            composer.t()
        } else {
            val marker = d0_2.a_5
            val newFile = DrawableUtils.stringResource(R.string.app_New_file, composer)
            val textStyle1 = (composer.G(LocalTypography) as TFTypography).textStyleContent1
            val color1 = (composer.G(LocalColors) as TFColors).font2
            val modifierCompanion = androidx.compose.ui.h_2.a_2.a
            val widthModifier1 = g1_2.l(modifierCompanion, 120f)
            val expanded = addMenuExpanded
            val newFileClick = onClickNewFile
            // composer.e and composer.D wrap each handler block and must stay paired; both blocks
            // open with the same key 511388516.
            composer.e(511388516)
            // `or` evaluates both composer.F calls even when the first returns true, so each call
            // runs on every pass.
            val addMenuNewFileAction = composer.F(expanded) or composer.F(newFileClick)
            var addMenuNewFileAction2 = composer.f()
            val empty = h_2.a_2.a
            // A new handler is built only when the check is true or the stored value equals the
            // empty marker; otherwise the earlier instance is reused.
            if (addMenuNewFileAction || addMenuNewFileAction2 == empty) {
                addMenuNewFileAction2 = AddMenuNewFileAction(expanded, newFileClick)
                composer.y(addMenuNewFileAction2)
            }
            composer.D()
            // The cast holds because only AddMenuNewFileAction instances are stored in this block.
            val modifier = t_2.d(widthModifier1, false, addMenuNewFileAction2 as () -> Unit, 7)
            val combinedModifier = ComposableLambdaUtils.paddingSymmetric(modifier, 12f, 7f)
            o0_2.a(
                newFile, combinedModifier, color1, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, null, textStyle1, composer, 0, 0, 32760
            )
            val newFile2 = DrawableUtils.stringResource(R.string.app_New_folder, composer)
            val textStyle = (composer.G(LocalTypography) as TFTypography).textStyleContent1
            val color = (composer.G(LocalColors) as TFColors).font2
            val widthModifier = g1_2.l(modifierCompanion, 120f)
            val addMenuExpanded2 = addMenuExpanded
            val onClickNewDir2 = onClickNewDir

            composer.e(511388516)
            val addMenuDismissClick = composer.F(addMenuExpanded2) or composer.F(onClickNewDir2)
            var addMenuDismissClick2 = composer.f()
            if (addMenuDismissClick || addMenuDismissClick2 == empty) {
                // The folder row follows the same rebuild rule, keyed on addMenuExpanded2 and
                // onClickNewDir2.
                addMenuDismissClick2 = AddMenuDismissClick(addMenuExpanded2, onClickNewDir2)
                composer.y(addMenuDismissClick2)
            }
            composer.D()
            val modifier2 = t_2.d(widthModifier, false, addMenuDismissClick2 as () -> Unit, 7)
            val combinedModifier2 = ComposableLambdaUtils.paddingSymmetric(modifier2, 12f, 7f)
            o0_2.a(
                newFile2, combinedModifier2, color, 0L, null, null, null, 0L,
                null, null, 0L, 0, false, 0, null, textStyle, composer, 0, 0, 32760
            )
        }
    }
}
