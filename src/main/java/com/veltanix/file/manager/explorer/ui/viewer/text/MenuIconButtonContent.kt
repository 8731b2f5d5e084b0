package com.veltanix.file.manager.explorer.ui.viewer.text

import androidx.compose.runtime.Composer
import app.filetype.FileAction
import com.veltanix.file.manager.explorer.utils.popup.PopupMenus

class MenuIconButtonContent(
    private val menuPopExpand: Boolean,
    private val dismissMenuPop: Function0<Unit>,
    private val disabledMenuList: List<FileAction>,
    private val onClickPop: Function1<FileAction, Unit>,
    private val changed: Int
) : Function3<androidx.compose.foundation.layout.g_2, Composer, Int, Unit> {

    override fun invoke(
        scope: androidx.compose.foundation.layout.g_2,
        composer: Composer,
        changed1: Int
    ) {
        val condition = (changed1 and 0x51) != 0x10 || !composer.skipping

        if (condition) {

            val menuList = listOf<FileAction>()

            PopupMenus.showPopupMenu(
                isExpanded = menuPopExpand,
                alignment = androidx.compose.ui.a_2.a_3.c,
                onDismissRequest = dismissMenuPop,
                menuList = menuList,
                ignoredMenuItems = disabledMenuList,
                menuItemConsumer = onClickPop,
                composer = composer,
                changed = (changed shr 6 and 0xE) or 0x46000030 or (changed shl 6 and 0x1C00000),
                changed1 = changed shr 18 and 0xE
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}
